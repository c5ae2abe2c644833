package org.talleto.ui.rest.service.state;

/**
 * Builds the global state and footer messages of the UI.
 */
public interface GlobalStateProviderService {

    /**
     * The messages visible to the current caller and the state of the instance.
     */
    GlobalStateModel getGlobalStateAndMessages();

    /**
     * Makes the next request rebuild the messages.
     */
    void invalidateCache();
}
