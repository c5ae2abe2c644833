package org.talleto.ui.rest.service.state;

import java.util.List;

/**
 * The footer messages the caller may see and the state of the instance.
 */
public interface GlobalStateModel {

    void setMessages(List<FooterMessage> messages);

    void setState(State state);
}
