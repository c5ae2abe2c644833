// Stand-in for the product core: the core addon.
package org.talleto.addon;

public interface CoreAddons {

    /** The server name and version shown under directory listings, e.g. "Talleto/1.0". */
    String getListBrowsingVersion();
}
