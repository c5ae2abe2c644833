// Stand-in for the product core: the tunable constants, each read from system property talleto.<name>.
package org.talleto.common;

public enum ConstantValues {
    aieditorExtensionsSetMeUpRepositoryEnabled("true"),
    displayIconsOnLocalReposEnabled("true"),
    displayIconsOnVirtualReposEnabled("true"),
    globalMessageCacheAgeSecs("60"),
    huggingFaceMLEnableFrogMLLayout("true"),
    jcrXrayCreds(""),
    jcrXrayDemoEnabled("false"),
    jcrXrayUrl(""),
    nuGetSymbolServerSupportEnabled("true"),
    policyCleanupFederatedPackageEnabled("true"),
    remoteRepoCreateValidationEnabledPackages("cargo,nuget"),
    remoteRepoUpdateValidationEnabledPackages("cargo,nuget"),
    repoDataDefaultLimit("100"),
    searchInProjectMaxReposToProcess("1000"),
    searchUserQueryLimit("500"),
    setMeUpDefaultLimit("100"),
    syntaxSearchRepositoriesLimit("100"),
    treeBrowserCheckOnlyReadPermissionOnRootLevel("false"),
    treeBrowserEnforceReadPermissionOnRemoteListings("true"),
    treeBrowserMaxNumberOfLocalsToBrowseIndividually("100"),
    treeBrowserStreamEnabled("false"),
    treeBrowserStreamSizeLimit("1000"),
    treebrowserFolderCompact("true"),
    treebrowserNumericSort("false"),
    uiCustomFooterMessageFile(""),
    uiHideChecksums("false"),
    uiItemsBrowserPagingLimit("1000"),
    xrayClientConnectionTimeoutMillis("5000"),
    xrayClientNormalSocketTimeoutMillis("30000"),
    logsViewRefreshRateSecs("10"),
    storageQuotaLimitBytes("0"),
    storageQuotaWarningPercent("90"),
    checksumReplicationTrustUntil("0"),
    releaseBundleNavigationDisabled("false"),
    evidenceNavigationDisabled("false");

    private final String defaultValue;

    ConstantValues(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getPropertyName() {
        return "talleto." + name();
    }

    public String getString() {
        return System.getProperty(getPropertyName(), defaultValue);
    }

    public int getInt() {
        return Integer.parseInt(getString().trim());
    }

    public long getLong() {
        return Long.parseLong(getString().trim());
    }

    public boolean getBoolean() {
        return Boolean.parseBoolean(getString().trim());
    }
}
