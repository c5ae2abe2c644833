// Stand-in for the product core: access to the addons (one stand-in bean per addon type).
package org.talleto.addon;

public interface AddonsManager {

    /** The one bean of this addon type. */
    <T> T addonByType(Class<T> type);

    /** Whether the binaries are kept by a cloud storage provider that can redirect downloads to itself. */
    boolean isCloudProviderSupportingRedirectionConfigured();
}
