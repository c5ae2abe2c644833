/*
 * Guards repository creation and virtual repository saves. Both entry points share one private
 * format check. The create path adds reserved-name and collision lookups against the repository
 * service, and the virtual path hands type-specific rules to the model itself together with the
 * addons manager. Checks run in a fixed order and the first failure ends the call.
 */
package org.talleto.ui.rest.service.admin.configuration.repositories.util.validator;

import static org.apache.http.HttpStatus.SC_BAD_REQUEST;

import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.talleto.addon.AddonsManager;
import org.talleto.api.repo.RepositoryService;
import org.talleto.repo.system.SystemRepos.SystemRepoConfig;
import org.talleto.rest.common.exception.RepoConfigException;
import org.talleto.ui.rest.model.admin.configuration.repository.virtual.VirtualRepositoryConfigModel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Checks the repository configurations the UI sends before they are used. Every failure is a
 * RepoConfigException with a 400.
 */
@Component
public class RepoConfigValidator {
    /**
     * The first character is a letter or digit, and after it '.', '_' and '-' are also allowed:
     * 'libs-release.v2' passes, while '-libs' and 'my repo' fail.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("[A-Za-z0-9][A-Za-z0-9._-]*");
    private static final int KEY_MAX_LENGTH = 64;
    /**
     * Compared against the key in lower case, so 'API' or 'Ui' are reserved too; being a set, it
     * matches whole keys only.
     */
    private static final Set<String> RESERVED_KEYS = Set.of("api", "list", "repo", "ui");
    /**
     * Example: creating remote 'npm-remote' fails when 'npm-remote-cache' is already a repository
     * key.
     */
    private static final String CACHE_SUFFIX = "-cache";

    @Autowired
    private RepositoryService repositoryService;

    @Autowired
    private AddonsManager addonsManager;

    /**
     * A key for a new repository: well formed, not reserved, and taken by no repository or remote
     * cache. A remote repository also claims the key of its cache.
     */
    public void validateRepoNameForCreate(String repoKey, String repoType) throws RepoConfigException {
        // Format comes first, so the later toLowerCase and lookups only see a non-blank key.
        validateKeyFormat(repoKey);
        if (RESERVED_KEYS.contains(repoKey.toLowerCase(Locale.ROOT))
                || SystemRepoConfig.getSystemRepo(repoKey) != SystemRepoConfig.NONE) {
            throw new RepoConfigException("Repository key '" + repoKey + "' is reserved", SC_BAD_REQUEST);
        }
        if (repositoryService.getRepoConfigByKey(repoKey) != null
                || ("remote".equalsIgnoreCase(repoType) && repositoryService.getRepoConfigByKey(repoKey + CACHE_SUFFIX) != null)) {
            throw new RepoConfigException("Repository key '" + repoKey + "' already exists", SC_BAD_REQUEST);
        }
    }

    /**
     * A virtual repository needs a well-formed key and a package type, and its type's own checks.
     */
    public void validateVirtual(VirtualRepositoryConfigModel model) throws RepoConfigException {
        validateKeyFormat(model.getGeneral().getRepoKey());
        if (model.getTypeSpecific() == null || model.getTypeSpecific().getRepoType() == null) {
            throw new RepoConfigException("Package type is required", SC_BAD_REQUEST);
        }
        // Runs only once the package type is known to be set, since these checks belong to that
        // type.
        model.getTypeSpecific().validateVirtualTypeSpecific(addonsManager);
    }

    private void validateKeyFormat(String repoKey) throws RepoConfigException {
        // Blank covers null, empty and whitespace-only keys, all reported as empty; length is
        // checked next, so a 65-character key gets the length message even if its characters are
        // also invalid.
        if (StringUtils.isBlank(repoKey)) {
            throw new RepoConfigException("Repository key cannot be empty", SC_BAD_REQUEST);
        }
        if (repoKey.length() > KEY_MAX_LENGTH) {
            throw new RepoConfigException("Repository key is longer than " + KEY_MAX_LENGTH + " characters", SC_BAD_REQUEST);
        }
        if (!KEY_PATTERN.matcher(repoKey).matches()) {
            throw new RepoConfigException("Repository key '" + repoKey + "' may hold only letters, digits, '.', '_' and '-', "
                    + "and starts with a letter or digit", SC_BAD_REQUEST);
        }
    }
}
