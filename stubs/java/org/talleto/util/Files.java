// Stand-in for the product core: file helpers.
package org.talleto.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class Files {
    private Files() {
    }

    /** The file's text (UTF-8); an UncheckedIOException when it cannot be read. */
    public static String readFileToString(File file) {
        try {
            return java.nio.file.Files.readString(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
