package org.talleto.ui.rest.model.artifacts.browse.generic;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * ConstructorProperties names the all-args constructor parameters for bean-aware deserializers.
 * The names must follow the field declaration order, with children last.
 */
@Data
@AllArgsConstructor(onConstructor_ = @ConstructorProperties({"repo", "path", "footer", "root", "folder", "children"}))
public class NativeBrowserModel {

    /**
     * Repo of this item/folder
     */
    private String repo;

    /**
     * Path of this item
     */
    private String path;

    /**
     * Free text footer message
     */
    private String footer;

    /**
     * True if this item is the root
     */
    private boolean root;

    /**
     * True if this item is a folder.
     */
    private boolean folder;

    /**
     * This item/folder children
     */
    private List<NativeBrowserChild> children;

}
