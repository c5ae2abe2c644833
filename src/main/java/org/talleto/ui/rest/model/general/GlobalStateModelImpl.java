/*
 * Mutable holder for the global UI state and footer messages. It implements the GlobalStateModel
 * setters by plain assignment, and Lombok generates the getters.
 */
package org.talleto.ui.rest.model.general;

import java.util.List;

import lombok.Getter;

import org.talleto.ui.rest.service.state.FooterMessage;
import org.talleto.ui.rest.service.state.GlobalStateModel;
import org.talleto.ui.rest.service.state.State;

@Getter
public class GlobalStateModelImpl implements GlobalStateModel {
    private List<FooterMessage> messages;
    private State state;

    @Override
    public void setMessages(List<FooterMessage> messages) {
        this.messages = messages;
    }

    @Override
    public void setState(State state) {
        this.state = state;
    }
}
