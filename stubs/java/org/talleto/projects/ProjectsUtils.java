// Stand-in for the product core: helpers on project keys.
package org.talleto.projects;

import org.apache.commons.lang3.StringUtils;

public final class ProjectsUtils {
    public static final String DEFAULT_PROJECT_KEY = "default";

    private ProjectsUtils() {
    }

    /** No project, or the default one. */
    public static boolean isDefaultProject(String projectKey) {
        return StringUtils.isBlank(projectKey) || DEFAULT_PROJECT_KEY.equals(projectKey);
    }
}
