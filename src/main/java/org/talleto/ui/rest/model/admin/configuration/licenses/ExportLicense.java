/*
 * Wraps license XML text as a REST file model. The same string serves as both the file resource
 * and the toString result.
 */
package org.talleto.ui.rest.model.admin.configuration.licenses;

import org.talleto.rest.common.model.FileModel;
import org.talleto.rest.common.model.RestModel;

public class ExportLicense implements RestModel, FileModel {
    private String licenseXMLFile;

    public ExportLicense(String licenseXMLFile) {
        this.licenseXMLFile = licenseXMLFile;
    }

    @Override
    public String toString() {
        // A null license string makes this throw NullPointerException.
        return licenseXMLFile.toString();
    }

    @Override
    public Object getFileResource() {
        return licenseXMLFile;
    }
}
