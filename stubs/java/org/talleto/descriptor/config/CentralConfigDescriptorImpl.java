// Stand-in for the product core: the central configuration, as stored (XML).
package org.talleto.descriptor.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import lombok.Getter;
import lombok.Setter;
import org.talleto.descriptor.property.PropertySet;
import org.talleto.descriptor.replication.ReplicationBaseDescriptor;
import org.talleto.descriptor.replication.ReplicationsConfigDescriptor;
import org.talleto.descriptor.repo.FederatedRepoDescriptor;
import org.talleto.descriptor.repo.KeyPairDescriptor;
import org.talleto.descriptor.repo.LocalRepoDescriptor;
import org.talleto.descriptor.repo.ProxyDescriptor;
import org.talleto.descriptor.repo.ReleaseBundlesRepoDescriptor;
import org.talleto.descriptor.repo.RemoteRepoDescriptor;
import org.talleto.descriptor.repo.RepoDescriptor;
import org.talleto.descriptor.repo.RepoLayout;
import org.talleto.descriptor.repo.VirtualRepoDescriptor;
import org.talleto.descriptor.trashcan.TrashcanConfigDescriptor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "config")
public class CentralConfigDescriptorImpl implements MutableCentralConfigDescriptor {
    private String urlBase;
    private int fileUploadMaxSizeMb = 100;
    private TrashcanConfigDescriptor trashcanConfig = new TrashcanConfigDescriptor();
    @JsonIgnore
    private Map<String, LocalRepoDescriptor> localRepositoriesMap = new LinkedHashMap<>();
    @JsonIgnore
    private Map<String, RemoteRepoDescriptor> remoteRepositoriesMap = new LinkedHashMap<>();
    @JsonIgnore
    private Map<String, VirtualRepoDescriptor> virtualRepositoriesMap = new LinkedHashMap<>();
    @JsonIgnore
    private Map<String, FederatedRepoDescriptor> federatedRepositoriesMap = new LinkedHashMap<>();
    @JsonIgnore
    private Map<String, ReleaseBundlesRepoDescriptor> releaseBundlesRepositoriesMap = new LinkedHashMap<>();
    @JacksonXmlElementWrapper(localName = "repoLayouts")
    @JacksonXmlProperty(localName = "repoLayout")
    private List<RepoLayout> repoLayouts = new ArrayList<>();
    @JacksonXmlElementWrapper(localName = "propertySets")
    @JacksonXmlProperty(localName = "propertySet")
    private List<PropertySet> propertySets = new ArrayList<>();
    @JacksonXmlElementWrapper(localName = "keyPairs")
    @JacksonXmlProperty(localName = "keyPair")
    private List<KeyPairDescriptor> keyPairs = new ArrayList<>();
    @JacksonXmlElementWrapper(localName = "proxies")
    @JacksonXmlProperty(localName = "proxy")
    private List<ProxyDescriptor> proxies = new ArrayList<>();
    @JacksonXmlElementWrapper(localName = "replications")
    @JacksonXmlProperty(localName = "replication")
    private List<ReplicationBaseDescriptor> localReplications = new ArrayList<>();

    // The repository maps are stored as lists, one element per repository.

    @JacksonXmlElementWrapper(localName = "localRepositories")
    @JacksonXmlProperty(localName = "localRepository")
    public List<LocalRepoDescriptor> getLocalRepositories() {
        return new ArrayList<>(localRepositoriesMap.values());
    }

    public void setLocalRepositories(List<LocalRepoDescriptor> repos) {
        localRepositoriesMap = toMap(repos);
    }

    @JacksonXmlElementWrapper(localName = "remoteRepositories")
    @JacksonXmlProperty(localName = "remoteRepository")
    public List<RemoteRepoDescriptor> getRemoteRepositories() {
        return new ArrayList<>(remoteRepositoriesMap.values());
    }

    public void setRemoteRepositories(List<RemoteRepoDescriptor> repos) {
        remoteRepositoriesMap = toMap(repos);
    }

    @JacksonXmlElementWrapper(localName = "virtualRepositories")
    @JacksonXmlProperty(localName = "virtualRepository")
    public List<VirtualRepoDescriptor> getVirtualRepositories() {
        return new ArrayList<>(virtualRepositoriesMap.values());
    }

    public void setVirtualRepositories(List<VirtualRepoDescriptor> repos) {
        virtualRepositoriesMap = toMap(repos);
    }

    @JacksonXmlElementWrapper(localName = "federatedRepositories")
    @JacksonXmlProperty(localName = "federatedRepository")
    public List<FederatedRepoDescriptor> getFederatedRepositories() {
        return new ArrayList<>(federatedRepositoriesMap.values());
    }

    public void setFederatedRepositories(List<FederatedRepoDescriptor> repos) {
        federatedRepositoriesMap = toMap(repos);
    }

    @JacksonXmlElementWrapper(localName = "releaseBundlesRepositories")
    @JacksonXmlProperty(localName = "releaseBundlesRepository")
    public List<ReleaseBundlesRepoDescriptor> getReleaseBundlesRepositories() {
        return new ArrayList<>(releaseBundlesRepositoriesMap.values());
    }

    public void setReleaseBundlesRepositories(List<ReleaseBundlesRepoDescriptor> repos) {
        releaseBundlesRepositoriesMap = toMap(repos);
    }

    private static <T extends RepoDescriptor> Map<String, T> toMap(List<T> repos) {
        return repos == null ? new LinkedHashMap<>() : repos.stream()
                .collect(Collectors.toMap(RepoDescriptor::getKey, Function.identity(), (a, b) -> a, LinkedHashMap::new));
    }

    /** Every configured repository: local, federated, release bundles, remote, then virtual. */
    @JsonIgnore
    public List<RepoDescriptor> getAllRepositories() {
        List<RepoDescriptor> all = new ArrayList<>(localRepositoriesMap.values());
        all.addAll(federatedRepositoriesMap.values());
        all.addAll(releaseBundlesRepositoriesMap.values());
        all.addAll(remoteRepositoriesMap.values());
        all.addAll(virtualRepositoriesMap.values());
        return all;
    }

    /** Points each virtual repository at the descriptors of its members (unknown keys are dropped). */
    public void linkVirtualRepositories() {
        Map<String, RepoDescriptor> byKey = getAllRepositories().stream()
                .collect(Collectors.toMap(RepoDescriptor::getKey, Function.identity(), (a, b) -> a));
        for (VirtualRepoDescriptor virtual : virtualRepositoriesMap.values()) {
            virtual.setRepositories(virtual.getRepositoryRefs().stream().map(byKey::get).filter(Objects::nonNull).toList());
        }
    }

    @Override
    public RepoLayout getRepoLayout(String name) {
        return repoLayouts.stream().filter(l -> l.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public KeyPairDescriptor getKeyPair(String name) {
        return keyPairs.stream().filter(k -> k.getKey().equals(name)).findFirst().orElse(null);
    }

    @Override
    public List<ReplicationBaseDescriptor> getMultiLocalReplications(String repoKey) {
        return localReplications.stream().filter(r -> Objects.equals(r.getRepoKey(), repoKey)).toList();
    }

    private ReplicationsConfigDescriptor replicationsConfig = new ReplicationsConfigDescriptor();
    private int itemsBrowserPagingSize = 50;
}
