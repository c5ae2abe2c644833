// Stand-in for the product core: HTTP request helpers.
package org.talleto.util;

import jakarta.servlet.http.HttpServletRequest;

public final class HttpUtils {
    private HttpUtils() {
    }

    /** The server's base URL as the client addressed it, e.g. "http://host:8080" (no trailing slash). */
    public static String getServletContextUrl(HttpServletRequest request) {
        String url = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
        return url + request.getContextPath();
    }
}
