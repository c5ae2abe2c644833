/*
 * A Lombok data bean holding one readme string, which stays null after the no-args constructor.
 */
package org.talleto.ui.rest.model.artifacts.search.versionsearch.result;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Holds a package readme
 *
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class ReadmeNativeModel {
    String readme;
}
