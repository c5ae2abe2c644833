/*
 * Holds the query parameter names and default values that AutoCompleteRepositoriesDataResource
 * binds with @QueryParam and @DefaultValue, so the endpoint and its callers share one spelling for
 * each parameter.
 */
package org.talleto.ui.rest.resource.utils;

import lombok.experimental.UtilityClass;

/**
 * Constants used for the autoCompleteRepodata endpoint
 */
@UtilityClass
public final class AutoCompleteConstants {

    public static final String AUTO_COMPLETE_SEARCH_PARAM = "search";
    public static final String AUTO_COMPLETE_REPO_TYPE_PARAM = "repoType";
    public static final String AUTO_COMPLETE_PACKAGE_TYPE_PARAM = "packageType";
    public static final String AUTO_COMPLETE_LIMIT_PARAM = "limit";
    public static final String AUTO_COMPLETE_CONTINUE_STATE_PARAM = "continueState";
    public static final String AUTO_COMPLETE_PROJECTS_PARAM = "projects";

    /**
     * Typed Long, unlike the limit default, so it can be compared with a parsed continuation
     * value.
     */
    public static final Long AUTO_COMPLETE_CONTINUE_STATE_INIT_VALUE = 0L;
    public static final String AUTO_COMPLETE_LIMIT_DEFAULT_VALUE = "50";
}
