/*
 * Holds one directory path and its entries as a mutable bean for the services to fill in.
 */
package org.talleto.ui.rest.model.admin.services.filesystem;

import java.util.ArrayList;
import java.util.List;

import org.talleto.rest.common.model.RestModel;

/**
 * A server directory and the entries it holds.
 */
public class FileSystemBrowser implements RestModel {
    private String path;
    /**
     * Starts empty, so a fresh browser reports no entries instead of null; the setter stores
     * whatever list it gets, null included.
     */
    private List<FileSystemItem> fileSystemItems = new ArrayList<>();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<FileSystemItem> getFileSystemItems() {
        return fileSystemItems;
    }

    public void setFileSystemItems(List<FileSystemItem> fileSystemItems) {
        this.fileSystemItems = fileSystemItems;
    }
}
