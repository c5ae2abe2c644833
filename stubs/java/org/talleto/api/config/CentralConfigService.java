// Stand-in for the product core: the service holding the central configuration.
package org.talleto.api.config;

import org.talleto.descriptor.config.CentralConfigDescriptor;
import org.talleto.descriptor.config.MutableCentralConfigDescriptor;

public interface CentralConfigService {

    /** The current configuration; do not change it, edit a {@link #getMutableDescriptor()} copy instead. */
    CentralConfigDescriptor getDescriptor();

    /** A fresh copy of the current configuration, to edit and hand back to {@link #saveEditedDescriptorAndReload}. */
    MutableCentralConfigDescriptor getMutableDescriptor();

    /** Stores the edited configuration and makes it the current one. */
    void saveEditedDescriptorAndReload(CentralConfigDescriptor descriptor);

    /** The current configuration as XML. */
    String getConfigXml();

    /** Parses the XML (IllegalArgumentException when it is not a configuration), then stores it and makes it current. */
    void setConfigXml(String xml);

    /** The time (epoch millis) as the server shows dates. */
    String format(long time);
}
