package org.talleto.ui.rest.model.admin.advanced.configdescriptor;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.AllArgsConstructor;

import org.talleto.rest.common.model.RestModel;

/**
 * The central configuration as one XML text, read and written whole.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ConfigDescriptorModel implements RestModel {
    private String configXml;
}
