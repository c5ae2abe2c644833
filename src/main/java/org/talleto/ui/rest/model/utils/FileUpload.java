package org.talleto.ui.rest.model.utils;

import lombok.Getter;
import lombok.NoArgsConstructor;

import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.talleto.rest.common.model.BaseModel;

/**
 * An upload received as a multipart form; subclasses read their own fields from it.
 */
@Getter
@NoArgsConstructor
public class FileUpload extends BaseModel {
    private FormDataMultiPart formDataMultiPart;

    public FileUpload(FormDataMultiPart formDataMultiPart) {
        this.formDataMultiPart = formDataMultiPart;
    }
}
