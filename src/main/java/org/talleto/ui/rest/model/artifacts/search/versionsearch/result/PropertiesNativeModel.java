/*
 * A Lombok data bean holding a package-private list of properties, which stays null after the
 * no-args constructor.
 */
package org.talleto.ui.rest.model.artifacts.search.versionsearch.result;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Holds package properties
 *
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class PropertiesNativeModel {
    List<NativeProperty> properties;
}
