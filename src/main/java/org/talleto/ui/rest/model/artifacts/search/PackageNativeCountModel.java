/*
 * Carries a package count, which the no-argument constructor leaves at zero.
 */
package org.talleto.ui.rest.model.artifacts.search;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PackageNativeCountModel {
    private int numOfPackages;

    public PackageNativeCountModel() {
    }
}
