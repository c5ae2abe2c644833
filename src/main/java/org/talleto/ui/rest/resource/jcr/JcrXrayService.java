/*
 * Builds one Apache HTTP client per bean instance, set with Xray connection and socket timeouts,
 * stale-connection checking and one retry. JcrXrayResource takes it via getClient for every
 * forwarded request.
 */
package org.talleto.ui.rest.resource.jcr;

import org.apache.http.impl.client.CloseableHttpClient;
import org.talleto.common.ConstantValues;
import org.talleto.util.HttpClientConfigurator;
import org.springframework.stereotype.Component;

@Component
public class JcrXrayService {
    private final CloseableHttpClient client;

    {
        // The instance initializer runs during construction, so the client exists before any
        // caller can use getClient, and its timeouts are read from ConstantValues only once.
        client = createClient();
    }

    public CloseableHttpClient getClient() {
        return client;
    }

    private CloseableHttpClient createClient() {
        return new HttpClientConfigurator()
                .connectionTimeout(ConstantValues.xrayClientNormalSocketTimeoutMillis.getInt())
                .connectionTimeout(ConstantValues.xrayClientConnectionTimeoutMillis.getInt())
                .socketTimeout(ConstantValues.xrayClientNormalSocketTimeoutMillis.getInt())
                .staleCheckingEnabled(true)
                .retry(1, false)
                .build();
    }
}
