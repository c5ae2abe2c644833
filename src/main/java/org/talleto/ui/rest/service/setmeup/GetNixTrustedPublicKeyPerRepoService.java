/*
 * Answers a Nix set-me-up request with the trusted public key entry, or entries, for one
 * repository. execute resolves the repoKey path parameter to a config and rejects a missing or
 * non-Nix repository; collectKeys then picks a lookup by repository kind. Virtual repos gather
 * keys from their readable members, recursing into nested virtuals; smart remotes follow their URL
 * to an upstream local repo; every other config reads its own primary key pair. NixSetMeUpUtils
 * formats each key, and a repository with no usable key still gets a model, holding null, rather
 * than an error.
 */
package org.talleto.ui.rest.service.setmeup;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.talleto.api.config.CentralConfigService;
import org.talleto.api.config.RepositoryConfigService;
import org.talleto.api.security.AuthorizationService;
import org.talleto.descriptor.repo.KeyPairDescriptor;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.LocalRepoConfig;
import org.talleto.model.RemoteRepoConfig;
import org.talleto.model.RepoConfig;
import org.talleto.model.VirtualRepoConfig;
import org.talleto.repo.RepoPathFactory;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.admin.setmeup.NixTrustedPublicKeyIModel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GetNixTrustedPublicKeyPerRepoService implements RestService<String> {

    private final RepositoryConfigService repositoryConfigService;
    private final AuthorizationService authorizationService;
    private final CentralConfigService centralConfigService;

    @Autowired
    public GetNixTrustedPublicKeyPerRepoService(RepositoryConfigService repositoryConfigService,
                                               AuthorizationService authorizationService,
                                               CentralConfigService centralConfigService) {
        this.repositoryConfigService = repositoryConfigService;
        this.authorizationService = authorizationService;
        this.centralConfigService = centralConfigService;
    }

    @Override
    public void execute(ArtifactoryRestRequest<String> request, RestResponse response) {
        String repoKey = request.getPathParamByKey("repoKey");

        // The null check skips the lookup when the parameter is absent, and the same check later
        // picks which error message is sent.
        RepoConfig config = repoKey == null ? null : repositoryConfigService.getRepoConfigByKey(repoKey);
        if (config == null) {
            response.error(repoKey == null ? "No repo param found" : "No such repo '" + repoKey + "'");
            return;
        }
        // Only Nix package types go on; any other type ends with an error before any key pair is
        // read.
        if (config.getPackageType() != RepoType.Nix) {
            response.error("Repo '" + repoKey + "' is not a Nix repository");
            return;
        }

        // May be null when no key resolves, in which case the model carries null instead of an
        // error response.
        String trustedPublicKey = collectKeys(config);
        response.iModel(new NixTrustedPublicKeyIModel(trustedPublicKey));
    }

    private String collectKeys(RepoConfig config) {
        if (config instanceof VirtualRepoConfig virtual) {
            List<String> keys = collectVirtualMemberKeys(virtual);
            // Member keys are joined with single spaces; an empty list becomes null rather than an
            // empty string.
            return keys.isEmpty() ? null : String.join(" ", keys);
        }
        if (config instanceof RemoteRepoConfig remote) {
            // A remote that is not smart has no upstream to follow, so it yields no key.
            if (!remote.isSmart()) {
                return null;
            }
            return resolveSmartRemoteKey(remote).orElse(null);
        }
        return resolveKeyPair(config).orElse(null);
    }

    /**
     * The LinkedHashSet drops duplicates while keeping first-seen order, so two members that
     * resolve to the same key add it once. Members the caller cannot read are skipped before their
     * config is fetched, and members that are neither virtual, smart remote nor local add nothing.
     */
    private List<String> collectVirtualMemberKeys(VirtualRepoConfig virtual) {
        Set<String> seen = new LinkedHashSet<>();
        for (String memberKey : virtual.getRepoTypeConfig().getRepositoryRefs()) {
            if (!canReadRepo(memberKey)) {
                continue;
            }
            RepoConfig member = repositoryConfigService.getRepoConfigByKey(memberKey);
            if (member instanceof VirtualRepoConfig nestedVirtual) {
                // Keys from a nested virtual go into the same set, so duplicates across levels are
                // removed as well.
                seen.addAll(collectVirtualMemberKeys(nestedVirtual));
            } else if (member instanceof RemoteRepoConfig remote && remote.isSmart()) {
                resolveSmartRemoteKey(remote).ifPresent(seen::add);
            } else if (member instanceof LocalRepoConfig) {
                resolveKeyPair(member).ifPresent(seen::add);
            }
        }
        return new ArrayList<>(seen);
    }

    private Optional<String> resolveSmartRemoteKey(RemoteRepoConfig remote) {
        // The upstream key is the last segment of the remote URL's path, for example nix-local for
        // a path of /artifactory/nix-local/.
        String upstreamKey = NixSetMeUpUtils.extractRepoKeyFromUrl(remote.getUrl());
        if (upstreamKey == null) {
            return Optional.empty();
        }
        RepoConfig upstream = repositoryConfigService.getRepoConfigByKey(upstreamKey);
        // instanceof is false for null as well, so an unknown upstream key and a non-local
        // upstream both give an empty result.
        if (!(upstream instanceof LocalRepoConfig)) {
            return Optional.empty();
        }
        return resolveKeyPair(upstream);
    }

    private Optional<String> resolveKeyPair(RepoConfig config) {
        // A blank reference returns empty without asking the central configuration.
        String ref = config.getSecurityConfig().getPrimaryKeyPairRef();
        if (StringUtils.isBlank(ref)) {
            return Optional.empty();
        }
        // A null key pair here is handled by toNixTrustedPublicKey, which returns empty for it.
        KeyPairDescriptor keyPair = centralConfigService.getDescriptor().getKeyPair(ref);
        return NixSetMeUpUtils.toNixTrustedPublicKey(keyPair);
    }

    private boolean canReadRepo(String repoKey) {
        // The read check uses the repository root, an empty path within the repo.
        return authorizationService.canRead(RepoPathFactory.create(repoKey, ""));
    }
}
