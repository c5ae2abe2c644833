// Stand-in for the product core: the quick start addon, keeping one session per repository in memory.
package org.talleto.addon.onboarding;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.talleto.api.repo.RepositoryService;
import org.talleto.api.security.SecurityService;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.descriptor.repo.VirtualRepoDescriptor;
import org.talleto.model.RepoConfig;
import org.talleto.repo.RepoDetailsType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The session notes who started it and the packages to follow. A package counts as downloaded or published
 * once a file whose path holds its name and version is stored in the repository (for a remote one, its cache;
 * for a virtual one, its members).
 */
@Component
public class OnBoardingAddonImpl implements OnBoardingAddon {
    static final Set<RepoType> SUPPORTED_PACKAGE_TYPES = EnumSet.of(RepoType.Npm, RepoType.Maven, RepoType.Gradle,
            RepoType.Pypi, RepoType.Docker, RepoType.Go, RepoType.NuGet, RepoType.Helm, RepoType.Generic);
    static final Set<RepoDetailsType> SUPPORTED_KINDS = EnumSet.of(RepoDetailsType.LOCAL, RepoDetailsType.REMOTE,
            RepoDetailsType.VIRTUAL);

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final RepositoryService repositoryService;
    private final SecurityService securityService;
    private final JdbcTemplate jdbc;

    public OnBoardingAddonImpl(RepositoryService repositoryService, SecurityService securityService, JdbcTemplate jdbc) {
        this.repositoryService = repositoryService;
        this.securityService = securityService;
        this.jdbc = jdbc;
    }

    @Override
    public boolean startOnBoardingTutorial(String repoKey, String downloadPackageName, String downloadVersion,
            String uploadPackageName, String uploadVersion) throws OnBoardingException {
        RepoConfig repo = StringUtils.isBlank(repoKey) ? null : repositoryService.getRepoConfigByKey(repoKey);
        if (repo == null) {
            throw new OnBoardingException(HttpStatus.SC_NOT_FOUND, "Repository '" + repoKey + "' does not exist");
        }
        if (!isSupported(repo)) {
            throw new OnBoardingException(HttpStatus.SC_BAD_REQUEST, "Quick start does not support the " + repo.getRepoType().typeNameLowercase()
                    + " " + repo.getPackageType().getType() + " repository '" + repoKey + "'");
        }
        if (StringUtils.isAllBlank(downloadPackageName, uploadPackageName)) {
            return false;
        }
        String user = securityService.isAnonymous() ? null : securityService.currentUsername();
        sessions.put(repoKey, new Session(user, downloadPackageName, downloadVersion, uploadPackageName, uploadVersion));
        return true;
    }

    @Override
    public OnBoardingStatus getOnBoardingStatus(String repoKey) {
        Session session = repoKey == null ? null : sessions.get(repoKey);
        if (session == null) {
            return null;
        }
        List<String> storageKeys = storageKeys(repoKey);
        return new OnBoardingStatus(session.user() != null,
                isStored(storageKeys, session.downloadName(), session.downloadVersion()),
                isStored(storageKeys, session.uploadName(), session.uploadVersion()));
    }

    @Override
    public boolean isSupported(String repoKey) {
        RepoConfig repo = StringUtils.isBlank(repoKey) ? null : repositoryService.getRepoConfigByKey(repoKey);
        return repo != null && isSupported(repo);
    }

    private boolean isSupported(RepoConfig repo) {
        return SUPPORTED_KINDS.contains(repo.getRepoType()) && SUPPORTED_PACKAGE_TYPES.contains(repo.getPackageType());
    }

    private List<String> storageKeys(String repoKey) {
        VirtualRepoDescriptor virtual = repositoryService.virtualRepoDescriptorByKey(repoKey);
        List<String> keys = new ArrayList<>();
        for (String key : virtual != null ? virtual.getRepositoryRefs() : List.of(repoKey)) {
            keys.add(repositoryService.isRemoteRepoExist(key) ? key + "-cache" : key);
        }
        return keys;
    }

    private boolean isStored(List<String> repoKeys, String name, String version) {
        if (StringUtils.isBlank(name) || repoKeys.isEmpty()) {
            return false;
        }
        List<Object> args = new ArrayList<>(repoKeys);
        args.add("%" + name + "%");
        args.add("%" + StringUtils.defaultString(version) + "%");
        return Boolean.TRUE.equals(jdbc.queryForObject("select exists(select 1 from nodes_view where node_type = 1 and repo in ("
                + String.join(",", Collections.nCopies(repoKeys.size(), "?")) + ") and full_path like ? and full_path like ?)",
                Boolean.class, args.toArray()));
    }

    private record Session(String user, String downloadName, String downloadVersion, String uploadName, String uploadVersion) {
    }
}
