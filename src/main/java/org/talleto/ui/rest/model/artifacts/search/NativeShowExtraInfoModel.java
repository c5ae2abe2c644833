/*
 * Wraps one flag that says whether extra package info should be shown.
 */
package org.talleto.ui.rest.model.artifacts.search;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class NativeShowExtraInfoModel {
    private boolean showExtraInfo;

}
