/*
 * Holds an empty class with no fields and no methods beyond the default constructor.
 */
package org.talleto.ui.rest.model.artifacts.browse.simplebrowser;

public class SimpleBrowser {
}
