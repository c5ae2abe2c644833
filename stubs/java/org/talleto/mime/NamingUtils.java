// Stand-in for the product core: file name conventions (content type by extension).
package org.talleto.mime;

import java.util.Locale;

public final class NamingUtils {

    private NamingUtils() {
    }

    public static MimeType getMimeType(String path) {
        String name = path == null ? "" : path.toLowerCase(Locale.ROOT);
        for (String ext : new String[]{".zip", ".jar", ".war", ".ear", ".tgz", ".tar.gz", ".tar", ".nupkg", ".whl"}) {
            if (name.endsWith(ext)) {
                return new MimeType("application/" + ext.substring(ext.lastIndexOf('.') + 1), true);
            }
        }
        return new MimeType("application/octet-stream", false);
    }
}
