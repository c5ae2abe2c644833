/*
 * For NuGet remotes that NugetRepoConfigValidator reports as smart and normalized, fetches the
 * remote repository's configuration over HTTP and rejects the setup unless that configuration has
 * normalized versions enabled. validate delegates to the static check, which returns early for
 * other repos. Otherwise the check derives a details URL from the remote URL, builds a client from
 * the model, issues a GET, checks the status and parses the JSON body. Every failure it raises,
 * including I/O and URI errors, surfaces as a RepoConfigException with status 400.
 */
package org.talleto.ui.rest.service.admin.configuration.repositories.util.validator;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.annotation.Nonnull;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.talleto.descriptor.config.MutableCentralConfigDescriptor;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.RemoteRepoConfig;
import org.talleto.repo.LocalRepositoryConfigurationImpl;
import org.talleto.repo.service.NugetRepoConfigValidator;
import org.talleto.rest.common.exception.RepoConfigException;
import org.talleto.ui.rest.model.admin.configuration.repository.remote.RemoteNetworkRepositoryConfigModel;
import org.talleto.ui.rest.model.admin.configuration.repository.remote.RemoteRepositoryConfigModel;
import org.talleto.ui.rest.service.admin.configuration.repositories.util.RemoteRepositoryProvider;
import org.talleto.util.HttpUtils;
import org.jfrog.client.util.PathUtils;
import org.springframework.stereotype.Component;

@Component
public class NugetRemoteRepoValidator implements RemoteRepoPackageSpecificValidator {

    /**
     * Message used when the remote's configuration reports normalized versions as disabled.
     */
    public static final String NUGET_NORMALISED_SMART_ERR_MSG = "Registry for this Smart Normalised repo should be normalised";

    @Override
    public void validate(RemoteRepoConfig remoteRepoConfig,
                         MutableCentralConfigDescriptor configDescriptor,
                         RemoteRepositoryConfigModel model) throws RepoConfigException {
        validateNugetSmartRemoteRepo(remoteRepoConfig, model);
    }

    /**
     * Validates nuget smart remote repo configuration.
     * <p>
     * A configuration is deemed invalid if the remote repository is configured as normalized
     * while its enableNormalizedVersion attribute on its registry is false
     *
     * @param repoConfig - remoteRepoConfig
     * @throws RepoConfigException if the NugetSmartRepo is not valid.
     */
    private static void validateNugetSmartRemoteRepo(
            RemoteRepoConfig repoConfig,
            RemoteRepositoryConfigModel model
    ) throws RepoConfigException {
        if (!NugetRepoConfigValidator.isNugetSmartRepoNormalized(repoConfig)) {
            return; // Not a NugetSmartRepo so no need to continue checks
        }

        RemoteNetworkRepositoryConfigModel networkModel = model.getAdvanced() != null ?
                model.getAdvanced().getNetwork() : null;

        // Declared outside the try so the finally block can close it even when the status check or
        // parsing throws.
        CloseableHttpResponse response = null;
        // The client is built for the raw details URL while the GET uses its encoded form.
        // try-with-resources closes the client after the response is handled.
        try (CloseableHttpClient client = RemoteRepositoryProvider.getRemoteRepoHttpClient(getFetchRepoDetailsUrl(repoConfig), model, true)) {
            HttpGet httpGet = new HttpGet(HttpUtils.encodeUrl(getFetchRepoDetailsUrl(repoConfig)));
            response = client.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();
            // Only the codes listed in isSuccessStatusCode count as reachable; any other code is
            // reported with its reason phrase as a 400.
            if (!isSuccessStatusCode(statusCode)) {
                throw new RepoConfigException(
                        "Connection failed: Target remote URL returned error " + statusCode + ": " +
                                response.getStatusLine().getReasonPhrase(), HttpStatus.SC_BAD_REQUEST
                );
            }
            // Uses the charset from the entity's Content-Type, or the ContentType default when
            // none is given.
            String responseBody = EntityUtils.toString(response.getEntity(),
                    ContentType.getOrDefault(response.getEntity()).getCharset());

            ObjectMapper objectMapper = new ObjectMapper();
            // The body is expected to be the remote's repository configuration JSON, mapped onto
            // LocalRepositoryConfigurationImpl.
            LocalRepositoryConfigurationImpl config =
                    objectMapper.readValue(responseBody, LocalRepositoryConfigurationImpl.class);

            if (!config.isEnableNormalizedVersion()) {
                throw new RepoConfigException(NUGET_NORMALISED_SMART_ERR_MSG,
                        HttpStatus.SC_BAD_REQUEST);
            }
        } catch (IOException | URISyntaxException e) {
            // Jackson parse errors are IOExceptions, so malformed JSON ends here too, as does a
            // remote URL that is not a valid URI.
            throw new RepoConfigException(e.getMessage(), HttpStatus.SC_BAD_REQUEST);
        } finally {
            // closeQuietly ignores a null response, which is the case when execute itself failed.
            IOUtils.closeQuietly(response);
        }
    }

    /**
     * Accepts 200, 201, 204 and 302 as success.
     */
    private static boolean isSuccessStatusCode(int statusCode) {
        return statusCode == HttpStatus.SC_OK ||
                statusCode == HttpStatus.SC_CREATED ||
                statusCode == HttpStatus.SC_NO_CONTENT ||
                statusCode == HttpStatus.SC_MOVED_TEMPORARILY;
    }

    @Override
    public RepoType getRepoType() {
        return RepoType.NuGet;
    }

    @Nonnull
    public static String getFetchRepoDetailsUrl(RemoteRepoConfig repoConfig) throws URISyntaxException {
        String remoteUrl = StringUtils.removeEnd(repoConfig.getRepoTypeConfig().getUrl(), "/");
        String remoteRepoKey = PathUtils.getLastPathElement(remoteUrl);
        return buildFetchRepoDetailsUrl(remoteUrl, remoteRepoKey);
    }

    private static String buildFetchRepoDetailsUrl(String remoteUrl, String remoteRepoKey) throws URISyntaxException {
        return getUrlUpToPort(new URI(remoteUrl)) + "/artifactory/api/repositories/" + remoteRepoKey;
    }

    /**
     * Keeps only scheme, host and an explicit port; the path, query and user info are dropped.
     */
    private static String getUrlUpToPort(URI uri) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(uri.getScheme()).append("://");
        urlBuilder.append(uri.getHost());

        int port = uri.getPort();
        // URI.getPort returns -1 when the URL names no port, so the scheme's default port is left
        // implicit.
        if (port != -1) {
            urlBuilder.append(":").append(port);
        }

        return urlBuilder.toString();
    }

}
