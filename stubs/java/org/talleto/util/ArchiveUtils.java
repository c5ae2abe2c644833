// Stand-in for the product core: reads the file entries of a stored zip (jar, war, ...) or tar (tgz, tar.gz) archive.
package org.talleto.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ArchiveUtils {

    private ArchiveUtils() {
    }

    /** The file entries by path, in archive order; the archive kind is told by the file name. */
    public static Map<String, byte[]> entries(String fileName, byte[] content) throws IOException {
        String name = fileName.toLowerCase();
        if (name.endsWith(".tgz") || name.endsWith(".tar.gz")) {
            return tarEntries(new GZIPInputStream(new ByteArrayInputStream(content)));
        }
        if (name.endsWith(".tar")) {
            return tarEntries(new ByteArrayInputStream(content));
        }
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(content))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (!entry.isDirectory()) {
                    entries.put(entry.getName(), zip.readAllBytes());
                }
            }
        }
        return entries;
    }

    private static Map<String, byte[]> tarEntries(InputStream in) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (in) {
            byte[] header = new byte[512];
            while (in.readNBytes(header, 0, 512) == 512 && header[0] != 0) {
                String path = field(header, 345, 155);
                path = (path.isEmpty() ? "" : path + "/") + field(header, 0, 100);
                String sizeField = field(header, 124, 12).trim();
                long size = sizeField.isEmpty() ? 0 : Long.parseLong(sizeField, 8);
                byte[] data = in.readNBytes((int) size);
                in.skipNBytes((512 - size % 512) % 512);
                char type = (char) header[156];
                if (type == '0' || type == 0) {
                    entries.put(path, data);
                }
            }
        }
        return entries;
    }

    private static String field(byte[] header, int offset, int length) {
        int end = offset;
        while (end < offset + length && header[end] != 0) {
            end++;
        }
        return new String(header, offset, end - offset, StandardCharsets.UTF_8);
    }
}
