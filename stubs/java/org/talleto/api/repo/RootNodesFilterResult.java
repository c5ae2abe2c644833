// Stand-in for the product core: tells whether a listing left out items the user may not read.
package org.talleto.api.repo;

public class RootNodesFilterResult {
    private boolean allItemNodesCanRead = true;

    public boolean isAllItemNodesCanRead() {
        return allItemNodesCanRead;
    }

    public void setAllItemNodesCanRead(boolean allItemNodesCanRead) {
        this.allItemNodesCanRead = allItemNodesCanRead;
    }
}
