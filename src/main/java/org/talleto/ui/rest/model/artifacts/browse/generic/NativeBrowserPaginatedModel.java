/*
 * Holds one page of a native repository browser listing. The folder's repo, path, footer and root
 * and folder flags sit beside the page of child entries and the continuation state inherited from
 * ContinueResult. createInstance fills both groups at once. The all-args constructor sets only the
 * five local fields.
 */
package org.talleto.ui.rest.model.artifacts.browse.generic;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.jfrog.commons.continues.ContinueResult;

@Data
@NoArgsConstructor
@AllArgsConstructor(onConstructor_ = @ConstructorProperties({"repo", "path", "footer", "root", "folder"}))
@EqualsAndHashCode(callSuper = false)
public class NativeBrowserPaginatedModel extends ContinueResult<NativeBrowserChild> {

    /**
     * Repo of this item/folder
     */
    String repo;

    /**
     * Path of this item
     */
    String path;

    /**
     * Free text footer message
     */
    String footer;

    /**
     * True if this item is the root
     */
    boolean root;

    /**
     * True if this item is a folder.
     */
    boolean folder;

    public static NativeBrowserPaginatedModel createInstance(String repo, String path, String footer,
                                                             boolean root, boolean folder,
                                                             String continueState, List<NativeBrowserChild> nativeItems) {
        // Starts from the no-argument constructor because the all-args constructor takes no
        // continue state or data, and both are then set through the inherited setters.
        NativeBrowserPaginatedModel nativeBrowserPaginatedModel = new NativeBrowserPaginatedModel();
        nativeBrowserPaginatedModel.setRepo(repo);
        nativeBrowserPaginatedModel.setPath(path);
        nativeBrowserPaginatedModel.setFooter(footer);
        nativeBrowserPaginatedModel.setRoot(root);
        nativeBrowserPaginatedModel.setFolder(folder);
        nativeBrowserPaginatedModel.setContinueState(continueState);
        nativeBrowserPaginatedModel.setData(nativeItems);
        return nativeBrowserPaginatedModel;
    }
}
