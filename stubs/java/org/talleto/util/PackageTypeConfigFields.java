// Stand-in for the product core: the keys of a repository's package-type settings.
package org.talleto.util;

public enum PackageTypeConfigFields {
    FORCE_MAVEN_AUTHENTICATION("forceMavenAuthentication"),
    DOCKER_API_VERSION("dockerApiVersion");

    private final String key;

    PackageTypeConfigFields(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
