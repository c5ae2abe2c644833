/*
 * Lists key pairs for the admin UI, optionally narrowed by the values of the repeated type query
 * parameter. Each descriptor from the key pair service becomes a UI model. That model also lists
 * the keys of local, federated and virtual repositories that reference the pair as primary and,
 * separately, as secondary. Repository configs are fetched once per pair and per role, so listing
 * 3 pairs makes 6 repository config queries.
 */
package org.talleto.ui.rest.service.admin.security.keys.keypairs;

import com.google.common.annotations.VisibleForTesting;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.talleto.addon.common.keys.KeyPairService;
import org.talleto.api.config.RepositoryConfigService;
import org.talleto.descriptor.repo.KeyPairDescriptor;
import org.talleto.model.RepoConfig;
import org.talleto.repo.RepoDetailsType;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.admin.security.keys.KeyPairIModel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
public class GetAllKeyPairsService implements RestService {

    private final RepositoryConfigService repositoryConfigService;
    private final KeyPairService keyPairService;

    @Autowired
    public GetAllKeyPairsService(RepositoryConfigService repositoryConfigService, KeyPairService keyPairService) {
        this.repositoryConfigService = repositoryConfigService;
        this.keyPairService = keyPairService;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // All values of the type parameter are passed on unchanged; how an absent or empty list
        // filters is decided by the key pair service.
        List<String> types = request.getQueryParamListByKey("type");
        List<KeyPairDescriptor> keyPairs = keyPairService.getKeyPairs(types);
        response.iModelList(keyPairs.stream().map(this::createKeyPairIModel).toList());
    }

    private KeyPairIModel createKeyPairIModel(KeyPairDescriptor keyPair) {
        KeyPairIModel keyPairIModel = new KeyPairIModel();
        keyPairIModel.setPairName(keyPair.getKey());
        keyPairIModel.setAlias(keyPair.getAlias());
        keyPairIModel.setPairType(keyPair.getKeyType());
        keyPairIModel.setSource(keyPair.getVaultType());
        // Repositories are matched on the pair's key, not its alias, against each repository's key
        // pair references.
        keyPairIModel.setResources(getListOfReposPerKeyPair(keyPair.getKey()));
        keyPairIModel.setResourcesAsSecondary(getListOfReposPerKeyPairAsSecondary(keyPair.getKey()));
        keyPairIModel.setUnavailable(keyPair.getUnavailable());
        // The vault key is set only when it has non-whitespace text, so a blank vault key leaves
        // the model field unset.
        if(StringUtils.isNotBlank(keyPair.getVaultKey())) {
            keyPairIModel.setVaultKey(keyPair.getVaultKey());
        }
        return keyPairIModel;
    }

    @VisibleForTesting
    List<String> getListOfReposPerKeyPair(String key) {
        return getReposWithPair(key, repositoryConfigService.getRepoConfigsByTypes(Set.of(RepoDetailsType.LOCAL, RepoDetailsType.FEDERATED, RepoDetailsType.VIRTUAL)));
    }

    private List<String> getListOfReposPerKeyPairAsSecondary(String key) {
        return getReposWithPairAsSecondary(key, repositoryConfigService.getRepoConfigsByTypes(Set.of(RepoDetailsType.LOCAL, RepoDetailsType.FEDERATED, RepoDetailsType.VIRTUAL)));
    }


    /**
     * Keeps, in list order, the keys of repositories whose primary key pair reference equals the
     * given key; repositories with no primary reference are dropped first.
     */
    private List<String> getReposWithPair(String key, List<RepoConfig> reposList) {
        return reposList.stream().filter(repo -> repo.getSecurityConfig().getPrimaryKeyPairRef() != null)
                .filter(repo -> key.equals(repo.getSecurityConfig().getPrimaryKeyPairRef()))
                .map(RepoConfig::getKey).toList();
    }

    /**
     * Same filter on the secondary reference, so a repository that names the pair in both roles
     * appears in both lists.
     */
    private List<String> getReposWithPairAsSecondary(String key, List<RepoConfig> reposList) {
        return reposList.stream().filter(repo -> repo.getSecurityConfig().getSecondaryKeyPairRef() != null)
                .filter(repo -> key.equals(repo.getSecurityConfig().getSecondaryKeyPairRef()))
                .map(RepoConfig::getKey).toList();
    }
}
