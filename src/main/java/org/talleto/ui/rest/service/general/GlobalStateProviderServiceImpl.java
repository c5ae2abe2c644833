/*
 * Assembles the footer messages and subscription state shown across the UI, rebuilding them at
 * most once per configured cache age and serving the cached copy between rebuilds. Each request
 * enters through getGlobalStateAndMessages, which may trigger a refresh and then filters the
 * cached messages by whether the caller is an admin or not anonymous. A refresh runs a fixed chain
 * of decorate methods, each appending zero or more messages to a fresh list, drawing on injected
 * services for license, quota, security, repository, federation and checksum data. Only the thread
 * that wins a non-blocking lock rebuilds, while other threads return the previous cache at once.
 * Invalidation, including on license load, only zeroes the timestamp so that the next request
 * rebuilds.
 */
package org.talleto.ui.rest.service.general;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.talleto.addon.AddonsManager;
import org.talleto.addon.federated.FederatedRepoAddon;
import org.talleto.addon.xray.XrayAddon;
import org.talleto.api.config.RepositoryConfigService;
import org.talleto.api.context.ContextHelper;
import org.talleto.api.security.SecurityService;
import org.talleto.api.storage.StorageQuotaInfo;
import org.talleto.api.subscriptions.SubscriptionsService;
import org.talleto.common.ConstantValues;
import org.talleto.customer.updates.CustomerUpdatesModel;
import org.talleto.customer.updates.CustomerUpdatesService;
import org.talleto.customer.updates.UsageUpdateModel;
import org.talleto.model.RemoteRepoConfig;
import org.talleto.repo.FederationClientService;
import org.talleto.repo.FederationMigrationStatus;
import org.talleto.repo.RepoDetailsType;
import org.talleto.security.access.AccessService;
import org.talleto.spring.EntitlementsEventListener;
import org.talleto.storage.StorageService;
import org.talleto.storage.checksum.replication.StorageChecksumReplicationConfig;
import org.talleto.storage.checksum.replication.StorageChecksumReplicationService;
import org.talleto.storage.fs.service.ConfigsService;
import org.talleto.ui.rest.model.general.GlobalStateModelImpl;
import org.talleto.ui.rest.service.state.FooterLink;
import org.talleto.ui.rest.service.state.FooterMessage;
import org.talleto.ui.rest.service.state.GlobalStateModel;
import org.talleto.ui.rest.service.state.GlobalStateProviderService;
import org.talleto.ui.rest.service.state.State;
import org.talleto.ui.rest.service.utils.state.DecorateUtil;
import org.talleto.util.AolUtils;
import org.talleto.util.CollectionUtils;
import org.talleto.util.Files;
import org.jfrog.common.JsonUtils;
import org.jfrog.common.platform.subscription.SubscriptionType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
class GlobalStateProviderServiceImpl implements GlobalStateProviderService, EntitlementsEventListener {

    private static final Logger log = LoggerFactory.getLogger(GlobalStateProviderServiceImpl.class);

    /**
     * Filled through %1$s with the unstable federated repository keys, sorted and joined with
     * commas; for example, keys {r2, r1} produce "...repositories: r1, r2.".
     */
    public static final String UNSTABLE_FED_REPOS_MSG =
            "Please review the repository settings and select \"Push Configuration\" to resynchronize. The Federated " +
                    "repository settings are not synchronized between these repositories: %1$s.";
    /**
     * Uses the same %1$s format, filled with the sorted keys of federated repositories that
     * reported import conflicts, and is shown as a dismissible warning.
     */
    public static final String IMPORT_FED_REPOS_MSG =
            "The following Federated repositories were created but are not part of a Federation:" +
                    " %1$s. They can be added by one of the existing members.";

    /**
     * Shown as an admin-only error while the federation client is disconnected after migration has
     * completed; the embedded newlines stay in the message text.
     */
    public static final String RTFS_DOWN_MSG = "The Artifactory Federation service is unable to connect, which " +
            "impacts your repository Federations.\n" +
            "Please review the logs for more information.\n" +
            "Use the Reconnect Federation Client API to try to reconnect the service manually.\n";

    /**
     * Target of the anchor embedded in the migration notice below, which carries raw HTML rather
     * than a separate link object.
     */
    private static final String MIGRATION_CLI_TOOL_URL = "https://jfrog.com/help/r/jfrog-artifactory-documentation/" +
            "migrate-to-the-artifactory-federation-service";

    /**
     * Contains an HTML anchor built by concatenation, so it is added with an empty link list
     * instead of using the ___URL___ token that other messages pair with a link.
     */
    public static final String RTFS_MIGRATION_NEEDED_MSG = "The new & improved Artifactory Federation service is " +
            "now available. To migrate your existing Federations to the new service using the JFrog CLI, " +
            "click  <a href='" + MIGRATION_CLI_TOOL_URL + "'> here</a> for instructions.";

    /**
     * Collaborators set by the Spring setter methods at the end of the class. They stay null until
     * injection runs, so every refresh depends on this being a managed bean.
     */
    private AddonsManager addonsManager;
    private StorageService storageService;
    private ConfigsService configsService;
    private AccessService accessService;
    private SecurityService securityService;
    private CustomerUpdatesService updatesService;
    private RepositoryConfigService repositoryConfigService;
    private StorageChecksumReplicationService checksumReplicationService;
    private FederationClientService federationClientService;

    /**
     * Guards the refresh only: tryLock lets one thread rebuild, while readers never wait and keep
     * seeing the last published cache.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Epoch millis of the last completed refresh, captured before that rebuild started; zero
     * forces the next request to rebuild.
     */
    private long lastUpdateTime = 0;
    /**
     * Replaced as a whole at the end of a refresh and never changed in place, so readers see
     * either the old or the new complete list. It starts empty, so requests served before the
     * first refresh finishes get no messages.
     */
    private List<FooterMessage> footerMessagesCache = Lists.newArrayList();
    /**
     * Null until the first refresh calls populateState.
     */
    private State stateCache;

    /**
     * Last raw JSON read from the custom footer file. It is kept across refreshes and parsed again
     * on each one, and it stays unchanged when a later read is skipped or fails.
     */
    private String footerMessageRawJson = null;
    /**
     * Epoch millis of the last custom-file check; starting at zero makes the first refresh read
     * the file.
     */
    private long lastFooterMessageFileChecked;

    @Override
    public void onLicenseLoaded() {
        // Invalidate the cache so on the next request, it loads all data from the new license access
        invalidateCache();
    }

    /**
     * Invalidate the entire cache of the page.
     */
    @Override
    public void invalidateCache() {
        // With zero here, currentTime minus lastUpdateTime equals the whole epoch clock value,
        // which exceeds any practical cache age, so the next request rebuilds; until then the
        // current cache is still served.
        lastUpdateTime = 0;
        log.debug("Global messages cache was invalidated");
    }

    /**
     * Used by the get global state model service to populate all the data that it needs globally
     *
     * @return GlobalStateModel that contains all different data sources
     */
    @Override
    public GlobalStateModel getGlobalStateAndMessages() {
        // A new model per call: the messages list is a new filtered list for each caller, while
        // the State object is the shared cached instance.
        GlobalStateModel globalStateModel = new GlobalStateModelImpl();

        // These roles drive only the per-request filter; the cache itself holds the messages for
        // every audience.
        boolean admin = securityService.isAdmin();
        boolean notAnonymous = !securityService.isAnonymous();
        // May rebuild synchronously on this request's thread; if another thread holds the refresh
        // lock, this returns immediately and the older cache is used.
        triggerCacheUpdateProcessIfNeeded(addonsManager, storageService, configsService, accessService,
                repositoryConfigService);

        //Populate footers by visibility
        globalStateModel.setMessages(footerMessagesCache.stream()
                .filter(message -> FooterMessage.FooterMessageVisibility.isVisible(message.getVisibility(),
                        admin, notAnonymous))
                .collect(Collectors.toList()));

        //Populate states
        globalStateModel.setState(stateCache);

        // The filter keeps the order in which messages were appended during the refresh.
        return globalStateModel;
    }

    private void triggerCacheUpdateProcessIfNeeded(AddonsManager addonsManager, StorageService storageService,
            ConfigsService configsService, AccessService accessService,
            RepositoryConfigService repositoryConfigService) {
        // Worked example: with a cache age of 30 seconds the limit is 30000 ms, so a request 31000
        // ms after the last refresh rebuilds, while one exactly 30000 ms after does not, because
        // the comparison is strict.
        long currentTime = System.currentTimeMillis();
        int maxCacheAge = ConstantValues.globalMessageCacheAgeSecs.getInt();
        if (currentTime - lastUpdateTime > TimeUnit.SECONDS.toMillis(maxCacheAge)) {
            // tryLock does not wait. A thread that loses returns and serves the old cache, which
            // keeps concurrent rebuilds from piling onto the backing services.
            boolean acquireLock = lock.tryLock();
            try {
                //Make sure that only one request can update while others will get the last populated data
                if (acquireLock) {
                    // Messages accumulate in a private list, and the call order below is the order
                    // in which callers receive them.
                    List<FooterMessage> list = Lists.newArrayList();
                    decorateHeadersWithLicenseNotInstalled(list, addonsManager);
                    decorateHeadersWithNoIdentityMessage(list, addonsManager);
                    decorateHeadersWithUnsupportedUrls(list, addonsManager);
                    decorateHeaderWithQuotaMessage(list, storageService);
                    decorateHeadersWithXrayStatus(list, addonsManager);
                    decorateWithFreeTierMessages(list);
                    decorateWithCustomMessage(list);
                    decorateWithPsqlIndexMismatch(list, configsService);
                    decorateNeedToChangeAdminPassword(list, accessService);
                    decorateJcrAndEulaNotSigned(list, addonsManager);
                    decorateWithDockerhubCredentialsRecommendation(list, repositoryConfigService);
                    decorateNeedToEnableBasicAuth(list);
                    // Sets stateCache directly rather than appending, so its place in the sequence
                    // does not affect message order. It is published before the new message list,
                    // so a reader may briefly see the new state with the old messages.
                    populateState();
                    decorateFederatedRepositoriesMessages(list, addonsManager);
                    decorateChecksumDeployMessages(list);
                    decorateRtfsDownMessage(list);
                    decorateRtfsMigrationNeeded(list);

                    // Timestamp and cache are published only after every decorator has returned;
                    // currentTime was taken before the rebuild, so build time counts toward the
                    // next expiry. If a decorator throws, both stay old and the next request tries
                    // again.
                    lastUpdateTime = currentTime;
                    footerMessagesCache = list;
                }
            } finally {
                // Unlock only when tryLock succeeded, because ReentrantLock.unlock from a thread
                // that does not hold the lock throws IllegalMonitorStateException.
                if (acquireLock) {
                    lock.unlock();
                }
            }
        }
    }

    private void decorateRtfsMigrationNeeded(List<FooterMessage> list) {
        // Adds nothing when AolUtils.isAol() is true.
        if (AolUtils.isAol()) {
            return;
        }
        boolean migrationCompleted = federationClientService.hasMigrationStateReached(
                FederationMigrationStatus.MIGRATION_COMPLETED);

        boolean rtfsExistsInTopology = federationClientService.federationNodeExistsInTopology();

        //Display only while the federation service exists in the topology but migration to it isn't completed
        if (!migrationCompleted && rtfsExistsInTopology) {
            // Admin-only warning with no link objects, since the text carries its own anchor.
            list.add(
                    FooterMessage.createWarning(
                            RTFS_MIGRATION_NEEDED_MSG,
                            List.of(),
                            FooterMessage.FooterMessageVisibility.admin
                    )
            );
        }
    }

    private void decorateRtfsDownMessage(List<FooterMessage> list) {
        boolean rtfsClientConnected = federationClientService.isRtfsClientConnected();
        // Adds an error only when the client is disconnected and its status equals
        // MIGRATION_COMPLETED; before completion, a disconnect adds nothing here. Calling equals
        // on the constant keeps a null status from throwing.
        if (!rtfsClientConnected && FederationMigrationStatus.MIGRATION_COMPLETED.equals(federationClientService
                .getFederationClientStatus())) {
            list.add(
                    FooterMessage.createError(
                            RTFS_DOWN_MSG,
                            List.of(),
                            FooterMessage.FooterMessageVisibility.admin
                    )
            );
        }
    }

    private void decorateWithDockerhubCredentialsRecommendation(List<FooterMessage> list,
            RepositoryConfigService repositoryConfigService) {

        // Adds nothing when AolUtils.isAol() is true.
        if (AolUtils.isAol()) {
            return;
        }

        // Every remote repository config is cast to RemoteRepoConfig and kept only if it is a
        // Docker-group package pointing at the Docker Hub registry host and has a blank username.
        List<RemoteRepoConfig> reposWithMissingCredentials = repositoryConfigService.
                getRepoConfigsByType(RepoDetailsType.REMOTE).
                stream().
                map(RemoteRepoConfig.class::cast).
                filter(this::isDockerHubRepo).
                filter(this::isNoUsernameDefined).
                collect(Collectors.toList());

        if (!reposWithMissingCredentials.isEmpty()) {
            // Joiner renders each config through its toString; two matches give "...repositories:
            // <first>, <second>. For more information <anchor>".
            String message = "Please note, it is recommended to set a DockerHub account on your Docker remote " +
                    "repositories to work against Docker Hub. List of relevant repositories: " +
                    Joiner.on(", ").join(reposWithMissingCredentials) + ". For more information " +
                    dockerRateLimitingPage();
            // Dismissible and admin-only; the HTML anchor lives in the text, so the link list is
            // empty.
            FooterMessage footerMessage =
                    FooterMessage.createDismissibleError(
                            "Admin Notice",
                            message,
                            List.of(),
                            FooterMessage.FooterMessageVisibility.admin
                    );
            list.add(footerMessage);
        }
    }

    private String dockerRateLimitingPage() {
        return "<a href='https://www.jfrog" +
                ".com/confluence/display/JFROG/Docker+Registry#DockerRegistry-RemoteDockerRepositories'>" +
                "click here</a>";
    }

    private boolean isDockerHubRepo(RemoteRepoConfig remoteRepoConfig) {
        // The host check is a substring test on the URL, so any URL containing that host counts,
        // whatever its scheme or path.
        return remoteRepoConfig.getPackageType().isDockerGroup() &&
                remoteRepoConfig.getRepoTypeConfig().getUrl().contains("registry-1.docker.io");
    }

    private boolean isNoUsernameDefined(RemoteRepoConfig remoteRepoConfig) {
        // Null, empty and whitespace-only usernames all count as missing under
        // StringUtils.isBlank.
        return StringUtils.isBlank(remoteRepoConfig.getRepoTypeConfig().getUsername());
    }

    private void populateState() {
        // Looks up the subscription service from the application context on each refresh rather
        // than through an injected field; the resulting State replaces stateCache as a whole.
        SubscriptionType subscriptionTypeEnum = ((SubscriptionsService)ContextHelper.get().beanForType(SubscriptionsService.class)).getSubscriptionType();
        stateCache = new State(subscriptionTypeEnum);
    }

    private void decorateWithPsqlIndexMismatch(List<FooterMessage> list, ConfigsService configsService) {
        // Driven only by whether the named config entry exists; the ___URL___ token in the text
        // pairs with the single link passed alongside it.
        if (hasPostgresIncompatibleIndex(configsService)) {
            String message = "An incompatible index has been found for the Artifactory ‘node_props’ database table. " +
                    "This may be caused by certain property values that exceed the allowed length limit, " +
                    "causing creation of the database index to fail during a version upgrade. " +
                    "For instructions on how to fix this error ___URL___";

            FooterMessage psqlIndexWarn = FooterMessage.createError(
                    message,
                    List.of(psqlIndexMismatchLink()),
                    FooterMessage.FooterMessageVisibility.admin
            );
            list.add(psqlIndexWarn);
        }
    }

    private void decorateNeedToChangeAdminPassword(List<FooterMessage> list, AccessService accessService) {
        // Dismissible admin error whose ___URL___ token pairs with the relative user-management
        // link built below.
        if (accessService.isAdminUsingOldDefaultPassword()) {
            String message = "Your Artifactory server is configured with the default admin credentials. It is highly " +
                    "recommended to change the default admin password. You can change the password from the ___URL___.";
            FooterMessage footerMessage = FooterMessage.createDismissibleError("Admin Notice",
                    message,
                    List.of(changeDefaultAdminPassword()), FooterMessage.FooterMessageVisibility.admin
            );
            list.add(footerMessage);
        }
    }

    private void decorateNeedToEnableBasicAuth(List<FooterMessage> list) {
        // Checked only during a refresh, so the value this call returns decides the warning for
        // the whole cache period.
        if (securityService.getAndResetForceEnabledBasicAuth()) {
            String message = "Before disabling the basic authentication method, a few necessary steps, " +
                    "such as creating an internal group granted with Admin permissions need to be taken to prevent a" +
                    " lock on your instance. ___URL___ before disabling.";
            FooterMessage footerMessage = FooterMessage.createWarning(message,
                    List.of(disableBasicAuthentication()), FooterMessage.FooterMessageVisibility.admin
            );
            list.add(footerMessage);
        }
    }

    private void decorateHeaderWithQuotaMessage(List<FooterMessage> list, StorageService storageService) {
        // A null quota info adds nothing.
        StorageQuotaInfo storageQuotaInfo = storageService.getStorageQuotaInfo(0);
        if (storageQuotaInfo != null) {
            boolean limitReached = storageQuotaInfo.isLimitReached();
            boolean warningReached = storageQuotaInfo.isWarningLimitReached();
            // The limit takes precedence over the warning, so at most one quota message is added,
            // with its text taken from the quota info itself.
            if (limitReached) {
                String errorMessage = storageQuotaInfo.getErrorMessage();
                list.add(FooterMessage.createError(errorMessage, List.of(), FooterMessage.FooterMessageVisibility.admin));
            } else if (warningReached) {
                String warningMessage = storageQuotaInfo.getWarningMessage();
                list.add(FooterMessage.createWarning(warningMessage, List.of(), FooterMessage.FooterMessageVisibility.admin));
            }
        }
    }

    private boolean hasPostgresIncompatibleIndex(ConfigsService configsService) {
        return configsService.hasConfig("db.conversion.postgresql.v213.missing");
    }

    private FooterLink psqlIndexMismatchLink() {
        return new FooterLink("https://www.jfrog.com/confluence/display/RTF/Troubleshooting#Troubleshooting" +
                "-RecoveringfromError:AnincompatibleindexhasbeenfoundfortheArtifactory%E2%80%98node_props%E2%80%99" +
                "databasetable", "click here");
    }

    private FooterLink changeDefaultAdminPassword() {
        // Relative UI path, unlike the absolute documentation links used elsewhere in the class.
        return new FooterLink("/ui/admin/management/users/admin/edit", "User Management page");
    }

    private FooterLink disableBasicAuthentication() {
        return new FooterLink("https://www.jfrog" +
                ".com/confluence/display/JFROG/General+Security+Settings#GeneralSecuritySettings" +
                "-DisableBasicAuthenticationMethod", "See here");
    }

    private void decorateHeadersWithNoIdentityMessage(List<FooterMessage> list, AddonsManager addonsManager) {
        // The addons manager supplies a ready-made message or null, and null adds nothing.
        FooterMessage identityMessage = addonsManager.getIdentityFooterMessage();
        if (identityMessage != null) {
            list.add(identityMessage);
        }
    }

    private void decorateHeadersWithLicenseNotInstalled(List<FooterMessage> list, AddonsManager addonsManager) {
        // Adds nothing when AolUtils.isAol() is true, before the addons manager is asked for a
        // license message.
        if (AolUtils.isAol()) {
            log.debug("Found Artifactory cloud version, skipping license check message.");
            return;
        }

        FooterMessage licenseMessage = addonsManager.getLicenseFooterMessage();
        if (licenseMessage != null) {
            list.add(licenseMessage);
        }
    }

    private void decorateJcrAndEulaNotSigned(List<FooterMessage> list, AddonsManager addonsManager) {
        // A null EULA message adds nothing; otherwise the addon's message is appended as is.
        FooterMessage licenseMessage = addonsManager.getEULAFooterMessage();
        if (licenseMessage != null) {
            list.add(licenseMessage);
        }
    }


    private void decorateHeadersWithUnsupportedUrls(List<FooterMessage> list, AddonsManager addonsManager) {
        // A null or empty result adds nothing; otherwise every returned message is appended in its
        // given order.
        List<FooterMessage> unsupportedUrlMessages = addonsManager.getRemoteRepUnsupportedUrls();
        if (CollectionUtils.notNullOrEmpty(unsupportedUrlMessages)) {
            list.addAll(unsupportedUrlMessages);
        }
    }

    private void decorateWithFreeTierMessages(List<FooterMessage> list) {
        // Runs only when AolUtils.isAol() is true and the subscription service reports a free
        // subscription.
        if (AolUtils.isAol() && ((SubscriptionsService)ContextHelper.get().beanForType(SubscriptionsService.class)).isFreeSubscription()) {
            // The email warning does not depend on usage data and is added even when the usage
            // check below returns early.
            if (!updatesService.isEmailValidated()) {
                list.add(
                        FooterMessage.createWarning(
                                "Your email address has not been verified yet and your subscription might get " +
                                        "cancelled. Resend email verification",
                                List.of(),
                                FooterMessage.FooterMessageVisibility.admin
                        )
                );
            }
            CustomerUpdatesModel customerUpdates = updatesService.getCustomerUpdates();
            // Missing updates or missing usage end the method after the email check.
            if (customerUpdates == null || customerUpdates.getUsage() == null) {
                return;
            }
            UsageUpdateModel usage = customerUpdates.getUsage();
            // Warning and limit are tested separately, so a dismissible warning and an error can
            // both appear; both are visible to ordinary users, not only to admins.
            if (usage.hasWarningReached()) {
                list.add(FooterMessage.createDismissibleWarning(DecorateUtil.getWarningMessage(usage),
                        List.of(),
                        FooterMessage.FooterMessageVisibility.user
                ));
            }
            if (usage.hasLimitReached()) {
                list.add(FooterMessage.createError(DecorateUtil.getErrorMessage(usage),
                        List.of(),
                        FooterMessage.FooterMessageVisibility.user
                ));
            }
        }
    }

    private void decorateHeadersWithXrayStatus(List<FooterMessage> list, AddonsManager addonsManager) {
        XrayAddon xrayAddon = addonsManager.addonByType(XrayAddon.class);
        // Disabled Xray adds nothing. Otherwise at most one warning is added: unavailability wins,
        // and the version check runs only when the heartbeat shows it alive.
        if (!xrayAddon.isXrayEnabled()) {
            return;
        }
        if (!xrayAddon.isXrayAliveByHeartbeat()) {
            list.add(FooterMessage.createWarning("JFrog Xray is unavailable. For details, please check " +
                    "Artifactory's log files.",
                    List.of(), FooterMessage.FooterMessageVisibility.admin
            ));
        } else if (!xrayAddon.isXrayVersionValidByHeartbeat()) {
            list.add(FooterMessage.createWarning("The version of Xray connected is incompatible with this version " +
                    "of Artifactory. Use Xray version 3.0.0 or higher.",
                    List.of(), FooterMessage.FooterMessageVisibility.admin
            ));
        }
    }

    private void decorateFederatedRepositoriesMessages(List<FooterMessage> list, AddonsManager addonsManager) {
        FederatedRepoAddon federatedRepoAddon = addonsManager.addonByType(FederatedRepoAddon.class);

        // Keys are sorted before joining, so the text is stable regardless of set iteration order;
        // for example, {b, a} becomes "a, b".
        Set<String> importErrors = federatedRepoAddon.getImportConflictsErrors();
        if (importErrors.size() > 0) {
            String repoKeys = StringUtils.join(importErrors.stream().sorted().iterator(), ", ");
            list.add(FooterMessage.createDismissibleWarning(String.format(IMPORT_FED_REPOS_MSG, repoKeys),
                    Collections.emptyList(),
                    FooterMessage.FooterMessageVisibility.admin
            ));
        }
        // Unstable repositories get a non-dismissible warning, unlike the import conflicts above.
        Set<String> repositoryKeys = federatedRepoAddon.getUnstableRepositories();
        if (repositoryKeys.size() > 0) {
            String repoKeys = StringUtils.join(repositoryKeys.stream().sorted().iterator(), ", ");
            list.add(FooterMessage.createWarning(String.format(UNSTABLE_FED_REPOS_MSG, repoKeys),
                    Collections.emptyList(),
                    FooterMessage.FooterMessageVisibility.admin
            ));
        }
    }

    private void decorateWithCustomMessage(List<FooterMessage> list) {
        // Refreshes footerMessageRawJson at most hourly; the parsing below runs on every cache
        // refresh against the last raw value read.
        checkCustomMessage();
        if (footerMessageRawJson == null) {
            log.trace("Custom UI footer message set to null");
            return;
        }
        List<FooterMessage> messages;
        try {
            // Parsed with Jackson as a JSON array of FooterMessage. A null or empty result and a
            // parse exception both add nothing, and both are logged only at debug level.
            messages = JsonUtils.getInstance().readValueRef(footerMessageRawJson,
                    new TypeReference<List<FooterMessage>>() {});
            if (CollectionUtils.isNullOrEmpty(messages)) {
                log.debug("Had a non-null value for custom message but couldn't deserialize: {}",
                        footerMessageRawJson);
                return;
            }
        } catch (Exception e) {
            log.debug("Couldn't deserialize custom message from json: {}", footerMessageRawJson);
            log.debug("", e);
            return;
        }
        // Each parsed message is kept only if its own shouldShowMessage allows it, so the file can
        // hold entries that are not shown.
        messages.forEach(msg -> addCustomMessageIfNeeded(list, msg));
    }

    private void decorateChecksumDeployMessages(List<FooterMessage> list) {
        // The config comes from the service's cached copy, and canTrustClientChecksums alone
        // decides whether the warning appears.
        StorageChecksumReplicationConfig config = checksumReplicationService.getConfigWithCache();
        if (config.canTrustClientChecksums()) {
            // String.formatted inserts the trust-until text into the %s slot.
            String message = "Checksum replication flag is enabled with trust until %s. Make sure to disable it once migration is over".formatted(config.getTrustUntilMsg());

            FooterMessage footerMessage = FooterMessage.createWarning(
                    message,
                    List.of(),
                    FooterMessage.FooterMessageVisibility.admin
            );
            list.add(footerMessage);
        }
    }

    /**
     * Do not need to check very often we the custom message
     */
    private void checkCustomMessage() {
        // Example: after a check at time t, the next file read happens on the first refresh at or
        // after t + 3,600,000 ms; with the initial zero, the first refresh always reads.
        if (lastFooterMessageFileChecked + TimeUnit.HOURS.toMillis(1) <= System.currentTimeMillis()) {
            // The timestamp moves before the read, so a null path, a missing file or a read
            // failure also waits a full hour before the next attempt, and the previous raw JSON
            // stays in use.
            lastFooterMessageFileChecked = System.currentTimeMillis();
            String footerMessageFileLocation = ConstantValues.uiCustomFooterMessageFile.getString();
            if (footerMessageFileLocation == null) {
                log.trace("Custom UI footer message path set to null");
                return;
            }
            File footerMessageFile = new File(footerMessageFileLocation);
            if (!footerMessageFile.exists()) {
                log.trace("Custom UI footer message set to not existing file");
                return;
            }
            try {
                footerMessageRawJson = Files.readFileToString(footerMessageFile);
            } catch (RuntimeException e) {
                log.warn("Unable to read custom UI footer message file at {}", footerMessageFile.getAbsolutePath());
                log.debug("", e);
            }
        }
    }

    private void addCustomMessageIfNeeded(List<FooterMessage> list, FooterMessage customMessage) {
        if (customMessage.shouldShowMessage()) {
            list.add(customMessage);
        }
    }

    /**
     * Setter injection: Spring calls these setters after construction, filling the collaborator
     * fields that every refresh depends on.
     */
    @Autowired
    public void setAddonsManager(AddonsManager addonsManager) {
        this.addonsManager = addonsManager;
    }

    @Autowired
    public void setStorageService(StorageService storageService) {
        this.storageService = storageService;
    }

    @Autowired
    public void setConfigsService(ConfigsService configsService) {
        this.configsService = configsService;
    }

    @Autowired
    public void setAccessService(AccessService accessService) {
        this.accessService = accessService;
    }

    @Autowired
    public void setUpdatesService(CustomerUpdatesService updatesService) {
        this.updatesService = updatesService;
    }

    @Autowired
    public void setRepositoryConfigService(RepositoryConfigService repositoryConfigService) {
        this.repositoryConfigService = repositoryConfigService;
    }

    @Autowired
    public void setStorageChecksumReplicationService(StorageChecksumReplicationService checksumReplicationService) {
        this.checksumReplicationService = checksumReplicationService;
    }

    @Autowired
    public void setSecurityService(SecurityService securityService) {
        this.securityService = securityService;
    }

    @Autowired
    public void setFederationClientService(FederationClientService federationClientService) {
        this.federationClientService = federationClientService;
    }
}
