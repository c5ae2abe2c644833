package org.talleto.ui.rest.service.admin.services.filesystem;

import java.io.File;
import java.util.Arrays;

import org.talleto.ui.rest.model.admin.services.filesystem.FileSystemBrowser;
import org.talleto.ui.rest.model.admin.services.filesystem.FileSystemItem;
import org.springframework.stereotype.Component;

/**
 * Lists a directory of the server's file system.
 */
@Component
public class BrowseFileSystemService {

    /**
     * The entries of the directory, folders first; files only when includeFiles. A missing
     * directory gives an empty list.
     */
    public FileSystemBrowser getFileOrFoldersList(String dirPath, boolean includeFiles) {
        FileSystemBrowser browser = new FileSystemBrowser();
        File dir = new File(dirPath);
        browser.setPath(dir.getAbsolutePath());
        File[] files = dir.listFiles();
        if (files != null) {
            browser.setFileSystemItems(Arrays.stream(files)
                    .filter(f -> includeFiles || f.isDirectory())
                    .map(f -> new FileSystemItem(f.getName(), f.getAbsolutePath(), f.isDirectory(),
                            f.isDirectory() ? 0 : f.length(), f.lastModified()))
                    .sorted(FileSystemItem::compareByTypeAndName)
                    .toList());
        }
        return browser;
    }
}
