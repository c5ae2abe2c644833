package org.talleto.ui.rest;

import java.util.Map;

import org.talleto.api.context.ContextHelper;
import org.talleto.storage.db.NodeStore;

/**
 * Puts items into the store's tables, for the routes that read them.
 */
public final class TestData {

    private TestData() {
    }

    /**
     * Stores a file (and the folders above it, and the repository's root folder) with its properties.
     */
    public static long putFile(String repo, String path, byte[] content, Map<String, String> props) throws Exception {
        TestServer.base();
        return ContextHelper.get().beanForType(NodeStore.class).putFile(repo, path, content, props);
    }
}
