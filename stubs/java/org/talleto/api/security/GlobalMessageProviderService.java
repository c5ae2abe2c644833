// Stand-in for the product core: the global messages an admin put up for all users.
package org.talleto.api.security;

import java.util.List;

import org.talleto.ui.rest.service.state.FooterMessage;

public interface GlobalMessageProviderService {

    List<FooterMessage> getGlobalMessages();
}
