/*
 * Carries the single SSO token string of a login request; the no-argument constructor leaves it
 * null until the setter runs.
 */
package org.talleto.ui.rest.model.admin.security.login;

import org.talleto.rest.common.model.BaseModel;

public class UserLoginSso extends BaseModel {
    private String ssoToken;

    public UserLoginSso(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public UserLoginSso() {
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }
}
