/*
 * MapStruct mapping, built as a Spring bean, between the UI HTTP SSO model and the access client's
 * HTTP SSO setting; target fields with no match are ignored, not reported.
 */
package org.talleto.ui.rest.service.admin.security.httpsso;

import org.talleto.mapper.ArtifactoryBaseMapper;
import org.talleto.ui.rest.model.admin.security.httpsso.HttpSso;
import org.jfrog.access.client.model.HttpSsoSetting;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.NullValueCheckStrategy;
import org.mapstruct.ReportingPolicy;

@Mapper(uses = ArtifactoryBaseMapper.class,
        nullValueCheckStrategy = NullValueCheckStrategy.ALWAYS,
        componentModel = "spring",
        unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface AccessHttpSsoMapper {

    /**
     * The UI model keeps a negative flag and the setting a positive one, so each direction negates
     * it: noAutoUserCreation true maps to autoCreateUser false.
     */
    @Mapping(target = "autoCreateUser", expression = "java(!httpSso.isNoAutoUserCreation())")
    HttpSsoSetting map(HttpSso httpSso);

    @Mapping(target = "noAutoUserCreation", expression = "java(!httpSsoSetting.isAutoCreateUser())")
    HttpSso map(HttpSsoSetting httpSsoSetting);

}
