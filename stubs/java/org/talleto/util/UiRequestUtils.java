// Stand-in for the product core: tells requests of the UI apart from those of clients (build tools, package managers).
package org.talleto.util;

import jakarta.servlet.http.HttpServletRequest;

public final class UiRequestUtils {

    private UiRequestUtils() {
    }

    /** A request under the UI's REST path "/ui/". */
    public static boolean isUiRestRequest(HttpServletRequest request) {
        return request != null && request.getRequestURI() != null && request.getRequestURI().startsWith(
                request.getContextPath() + "/ui/");
    }
}
