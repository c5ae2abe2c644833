package org.talleto.ui.rest.model.utils.repositories;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.RepoConfig;
import org.talleto.rest.common.model.BaseModel;

/**
 * One repository in the repository pickers: its key and a type, which is the package type or the
 * repository kind ("local", "remote", ...) depending on the list. Fields left null are not sent.
 */
@Getter
@Setter
@NoArgsConstructor
public class RepoKeyType extends BaseModel {
    private String type;
    private RepoType packageType;
    private String repoKey;
    private String dockerApiVersion;
    private String layoutPattern;
    private String layoutFolderItegRevRegex;
    private String layoutFileItegRevRegex;
    private Boolean canRead;
    private Boolean canDeploy;
    private Boolean isDefaultDeploymentConfigured;

    public RepoKeyType(RepoType packageType, String repoKey) {
        this(packageType.getType(), repoKey);
    }

    public RepoKeyType(String type, String repoKey) {
        this.type = type;
        this.repoKey = repoKey;
    }

    public RepoKeyType(String type, RepoType packageType, String repoKey) {
        this(type, repoKey);
        this.packageType = packageType;
    }

    public RepoKeyType(String type, RepoType packageType, String repoKey, String dockerApiVersion) {
        this(type, packageType, repoKey);
        this.dockerApiVersion = dockerApiVersion;
    }

    /**
     * The kind of the repository as type, with its package type.
     */
    public RepoKeyType(RepoConfig repoConfig) {
        this(repoConfig.getRepoType().typeNameLowercase(), repoConfig.getPackageType(), repoConfig.getKey());
    }
}
