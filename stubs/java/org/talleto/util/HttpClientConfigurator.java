// Stand-in for the product core: builds Apache HTTP clients from fluent settings.
package org.talleto.util;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;

public class HttpClientConfigurator {
    private final RequestConfig.Builder config = RequestConfig.custom();
    private int retries;
    private boolean retryIdempotentOnly = true;

    public HttpClientConfigurator connectionTimeout(int millis) {
        config.setConnectTimeout(millis);
        return this;
    }

    public HttpClientConfigurator socketTimeout(int millis) {
        config.setSocketTimeout(millis);
        return this;
    }

    public HttpClientConfigurator staleCheckingEnabled(boolean enabled) {
        config.setStaleConnectionCheckEnabled(enabled);
        return this;
    }

    /** Retries a failed request up to count times; with requestSentRetryEnabled false, only before it was sent. */
    public HttpClientConfigurator retry(int count, boolean requestSentRetryEnabled) {
        retries = count;
        retryIdempotentOnly = !requestSentRetryEnabled;
        return this;
    }

    public CloseableHttpClient build() {
        return HttpClients.custom().setDefaultRequestConfig(config.build())
                .setRetryHandler(new DefaultHttpRequestRetryHandler(retries, !retryIdempotentOnly)).build();
    }
}
