/*
 * Reads a multipart form upload, letting the FileUpload parent handle the file parts and taking
 * the keystore password from its own form field.
 */
package org.talleto.ui.rest.model.security;

import java.util.Objects;

import org.talleto.ui.rest.model.utils.FileUpload;
import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

public class KeyStoreFileUpload extends FileUpload {

    /*
        Keystore "password" transferred as multiPart field in form.
     */
    private String password;


    public KeyStoreFileUpload(FormDataMultiPart formDataMultiPart) {
        super(formDataMultiPart);
        FormDataBodyPart passwordField = formDataMultiPart.getField("password");
        // A missing password field leaves the password null instead of failing, so getPassword may
        // return null.
        if(Objects.nonNull(passwordField)){
            password = passwordField.getValue();
        }
    }

    public String getPassword() {
        return password;
    }
}
