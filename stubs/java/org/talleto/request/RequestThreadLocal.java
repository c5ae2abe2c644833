// Stand-in for the product core: per-request values of the current thread.
package org.talleto.request;

public final class RequestThreadLocal {
    private static final ThreadLocal<String> BASE_URL = new ThreadLocal<>();

    private RequestThreadLocal() {
    }

    /** Set by the request filter for each request (null clears it). */
    public static void setBaseUrl(String baseUrl) {
        if (baseUrl == null) {
            BASE_URL.remove();
        } else {
            BASE_URL.set(baseUrl);
        }
    }

    /** The base URL of the current request (e.g. "http://host:8080"), or null outside a request. */
    public static String getBaseUrl() {
        return BASE_URL.get();
    }
}
