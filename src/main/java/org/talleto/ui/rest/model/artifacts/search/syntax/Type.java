/*
 * The kinds used by items and State: repository, folder, file, and STOP for STOP_STATE.
 */
package org.talleto.ui.rest.model.artifacts.search.syntax;

public enum Type {
    REPO, FOLDER, FILE, STOP
}
