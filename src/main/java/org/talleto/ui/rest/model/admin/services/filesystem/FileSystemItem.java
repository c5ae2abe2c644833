/*
 * Describes one directory entry by name, path, kind, size and modification time, with a comparison
 * method for listing order and equality over all five fields.
 */
package org.talleto.ui.rest.model.admin.services.filesystem;

import java.util.Objects;

/**
 * One entry of a server directory listing.
 */
public class FileSystemItem {
    private String name;
    private String path;
    private boolean folder;
    private long size;
    private long lastModified;

    public FileSystemItem() {
    }

    public FileSystemItem(String name, String path, boolean folder, long size, long lastModified) {
        this.name = name;
        this.path = path;
        this.folder = folder;
        this.size = size;
        this.lastModified = lastModified;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Folders first, then by name.
     */
    public static int compareByTypeAndName(FileSystemItem first, FileSystemItem second) {
        // Items of different kinds: the folder sorts first, e.g. a folder "zeta" comes before a
        // file "alpha".
        if (first.folder != second.folder) {
            return first.folder ? -1 : 1;
        }
        // Same kind: names are compared ignoring case, so "Readme" and "readme" tie at 0; a null
        // name on either side throws NullPointerException.
        return first.name.compareToIgnoreCase(second.name);
    }

    @Override
    public boolean equals(Object o) {
        // Every field takes part, unlike compareByTypeAndName, so two items that sort as equal can
        // still be unequal; name and path may be null.
        return o instanceof FileSystemItem other && folder == other.folder && size == other.size
                && lastModified == other.lastModified && Objects.equals(name, other.name) && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, path, folder, size, lastModified);
    }
}
