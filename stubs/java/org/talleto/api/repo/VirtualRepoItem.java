// Stand-in for the product core: the item a virtual path resolves to.
package org.talleto.api.repo;

import org.talleto.fs.ItemInfo;

public class VirtualRepoItem {
    private final ItemInfo itemInfo;

    public VirtualRepoItem(ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    public ItemInfo getItemInfo() {
        return itemInfo;
    }
}
