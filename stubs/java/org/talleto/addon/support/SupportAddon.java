// Stand-in for the product core: the support bundles addon.
package org.talleto.addon.support;

public interface SupportAddon {

    boolean isSupportAddonEnabled();
}
