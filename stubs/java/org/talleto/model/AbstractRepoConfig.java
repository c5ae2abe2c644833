// Stand-in for the product core: the fields shared by the repository configuration classes.
package org.talleto.model;

import lombok.Getter;
import lombok.Setter;
import org.talleto.descriptor.repo.RepoType;

import java.util.HashMap;
import java.util.Map;

@Getter
@Setter
public abstract class AbstractRepoConfig implements RepoConfig {
    private String key;
    private RepoType packageType;
    private String description;
    private String notes;
    private String projectKey;
    private BaseRepoConfig baseConfig = new BaseRepoConfig();
    private SecurityRepoConfig securityConfig = new SecurityRepoConfig();
    private Map<String, Object> packageTypeConfig = new HashMap<>();

    @Override
    public String toString() {
        return getRepoType().typeNameLowercase() + " repository " + key + " (" + (packageType == null ? "" : packageType.getType()) + ")";
    }
}
