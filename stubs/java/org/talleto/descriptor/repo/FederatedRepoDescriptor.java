// Stand-in for the product core: the configuration of a federated repository (a local one mirrored to members).
package org.talleto.descriptor.repo;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import lombok.Getter;
import lombok.Setter;
import org.talleto.repo.RepoPriority;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
public class FederatedRepoDescriptor extends LocalRepoDescriptor {
    /** The member URLs ("<base URL>/<repoKey>"), this repository excluded. */
    @JacksonXmlElementWrapper(localName = "federatedMembers")
    @JacksonXmlProperty(localName = "url")
    private List<String> federatedMembers = new ArrayList<>();
    /** The synchronisation priority, unset until one is given. */
    private RepoPriority priority;
}
