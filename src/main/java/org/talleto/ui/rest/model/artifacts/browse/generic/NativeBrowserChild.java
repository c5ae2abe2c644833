package org.talleto.ui.rest.model.artifacts.browse.generic;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * ConstructorProperties names the all-args constructor parameters for bean-aware deserializers.
 * The names must follow the field declaration order.
 */
@Data
@AllArgsConstructor(onConstructor_ = @ConstructorProperties({"name", "lastModified", "size", "folder", "remote"}))
public class NativeBrowserChild {
    /**
     * Item file or folder name
     */
    private String name;

    /**
     * File or folder last modified time
     */
    private long lastModified;

    /**
     * File or folder size
     */
    private long size;

    /**
     * True if this item is a folder.
     */
    private boolean folder;

    /**
     * True if this item is a remote
     */
    private boolean remote;

}
