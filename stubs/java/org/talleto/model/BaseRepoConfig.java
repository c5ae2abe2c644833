// Stand-in for the product core: the basic settings shared by every repository configuration.
package org.talleto.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BaseRepoConfig {
    private String includesPattern = "**/*";
    private String excludesPattern;
    private String repoLayoutRef;
}
