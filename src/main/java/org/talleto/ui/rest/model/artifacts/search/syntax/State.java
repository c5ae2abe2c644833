/*
 * A search state of type, id and modified time. copy returns null for null input, and STOP_STATE
 * has an empty id and a time of zero.
 */
package org.talleto.ui.rest.model.artifacts.search.syntax;

public record State(Type type, String id, long modified) {

    public static State copy(State state) {
        if (state == null) {
            return null;
        }
        return new State(state.type(), state.id(), state.modified());
    }

    public static final State STOP_STATE = new State(Type.STOP, "", 0L);
}
