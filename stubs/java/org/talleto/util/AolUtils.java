// Stand-in for the product core: whether this server runs as a cloud instance (setting talleto.cloud).
package org.talleto.util;

public final class AolUtils {
    private AolUtils() {
    }

    public static boolean isAol() {
        return Boolean.parseBoolean(System.getProperty("talleto.cloud", "false"));
    }
}
