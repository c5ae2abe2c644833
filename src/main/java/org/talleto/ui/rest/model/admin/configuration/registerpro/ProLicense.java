package org.talleto.ui.rest.model.admin.configuration.registerpro;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.rest.common.model.RestModel;

/**
 * A license key as sent by the client, and the installed license as shown to it. Without an
 * installed license only {@code installed=false} is filled.
 */
@Data
@NoArgsConstructor
public class ProLicense implements RestModel {
    private String key;
    private String type;
    private String licensedTo;
    private String validThrough;
    private boolean installed;
}
