// Stand-in for the product core: access to the addons (one stand-in bean per addon type).
package org.talleto.addon;

import java.util.List;

import org.talleto.ui.rest.service.state.FooterMessage;

public interface AddonsManager {

    /** The one bean of this addon type. */
    <T> T addonByType(Class<T> type);

    /** A footer message when the platform identity is missing, else null. */
    FooterMessage getIdentityFooterMessage();

    /** A footer message when no valid license is installed, else null. */
    FooterMessage getLicenseFooterMessage();

    /** A footer message when the EULA is still to be signed, else null. */
    FooterMessage getEULAFooterMessage();

    /** A footer message for each remote repository whose URL is not supported. */
    List<FooterMessage> getRemoteRepUnsupportedUrls();

    /** Whether the binaries are kept by a cloud storage provider that can redirect downloads to itself. */
    boolean isCloudProviderSupportingRedirectionConfigured();
}
