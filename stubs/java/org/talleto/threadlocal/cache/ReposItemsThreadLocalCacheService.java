// Stand-in for the product core: runs work with a per-repository item cache (no cache here: it just runs it).
package org.talleto.threadlocal.cache;

import java.util.concurrent.Callable;

public final class ReposItemsThreadLocalCacheService {

    private ReposItemsThreadLocalCacheService() {
    }

    public static <T> T wrap(String repoKey, Callable<T> work) {
        try {
            return work.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
