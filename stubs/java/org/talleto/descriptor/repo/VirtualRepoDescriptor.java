// Stand-in for the product core: the configuration of a virtual repository (an ordered list of repositories).
package org.talleto.descriptor.repo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
public class VirtualRepoDescriptor extends RepoDescriptor {
    /** The keys of the members, as stored. */
    @JacksonXmlElementWrapper(localName = "repositoryRefs")
    @JacksonXmlProperty(localName = "repositoryRef")
    private List<String> repositoryRefs = new ArrayList<>();
    /** The members, resolved from {@link #repositoryRefs} whenever the config is loaded or saved. */
    @JsonIgnore
    private List<RepoDescriptor> repositories = new ArrayList<>();
    private String defaultDeploymentRepoRef;

    @Override
    @JsonIgnore
    public boolean isReal() {
        return false;
    }

    public void setRepositories(List<RepoDescriptor> repositories) {
        this.repositories = new ArrayList<>(repositories);
        this.repositoryRefs = new ArrayList<>(repositories.stream().map(RepoDescriptor::getKey).toList());
    }

    public boolean contains(String repoKey) {
        return repositoryRefs.contains(repoKey);
    }
}
