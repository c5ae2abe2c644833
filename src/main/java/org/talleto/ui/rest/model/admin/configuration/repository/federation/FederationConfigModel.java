package org.talleto.ui.rest.model.admin.configuration.repository.federation;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.talleto.rest.common.model.RestModel;

/**
 * Federation settings for a repository: its mirror members, source repository, proxy and source
 * type.
 */
@JsonTypeName("federation")
@NoArgsConstructor
@ToString
@EqualsAndHashCode
@Getter
@Setter
public class FederationConfigModel implements RestModel {
    protected List<MirrorMemberConfigModel> mirrors;
    protected String sourceRepo;
    private String proxy;
    private String sourceRepoType;

    /**
     * Returns mirror URLs in list order, one entry per mirror, nulls included. For example, two
     * mirrors give a two-element list. It throws NullPointerException while mirrors is null, which
     * is the state after the no-args constructor.
     */
    public List<String> mirrorsToUrls(){
        List<String> urls = new ArrayList<>();
         mirrors.forEach(mirrorMemberConfigModel -> urls.add(mirrorMemberConfigModel.getUrl()));
        return urls;
    }
}
