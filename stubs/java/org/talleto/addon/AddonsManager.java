// Stand-in for the product core: access to the addons (one stand-in bean per addon type).
package org.talleto.addon;

public interface AddonsManager {

    /** The one bean of this addon type. */
    <T> T addonByType(Class<T> type);
}
