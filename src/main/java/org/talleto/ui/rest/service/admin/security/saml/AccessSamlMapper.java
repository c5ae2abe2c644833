package org.talleto.ui.rest.service.admin.security.saml;

import org.talleto.mapper.ArtifactoryBaseMapper;
import org.talleto.ui.rest.model.admin.security.saml.Saml;
import org.jfrog.access.client.model.SamlSetting;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.NullValueCheckStrategy;
import org.mapstruct.ReportingPolicy;

@Mapper(uses = ArtifactoryBaseMapper.class,nullValueCheckStrategy = NullValueCheckStrategy.ALWAYS,componentModel = "spring",unmappedTargetPolicy= ReportingPolicy.IGNORE)
public interface AccessSamlMapper {
    /**
     * The flag is negated in both directions, so mapping there and back keeps its value. Editing
     * only one side would flip it on a round trip.
     */
    @Mapping(target="noAutoUserCreation", expression="java(!samlSetting.isAutoUserCreation())")
    Saml map(SamlSetting samlSetting);

    @Mapping(target="autoUserCreation", expression="java(!saml.isNoAutoUserCreation())")
    SamlSetting map(Saml saml);
}
