/*
 * Model with a single flag telling whether a calculation is running; it is false unless set
 * through the constructor.
 */
package org.talleto.ui.rest.model.storage;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
public class RefreshStatusIModel {
    @Getter
    private boolean isCalculating;

}
