// Stand-in for the product core: the maker's library: one named lock of a conflicts guard (single node: a local lock).
package org.jfrog.common.concurrency;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class ConflictGuard {
    private final ReentrantLock lock = new ReentrantLock();

    public boolean tryToLock(long timeout, TimeUnit unit) throws InterruptedException {
        return lock.tryLock(timeout, unit);
    }

    public void unlock() {
        lock.unlock();
    }

    public boolean isLocked() {
        return lock.isLocked();
    }
}
