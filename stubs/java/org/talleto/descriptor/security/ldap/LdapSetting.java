// Stand-in for the product core: an LDAP setting (kept only; the stand-in never connects).
package org.talleto.descriptor.security.ldap;

import lombok.Data;

@Data
public class LdapSetting {
    private String key;
    private boolean enabled = true;
    private String ldapUrl;
    private String userDnPattern;
    private SearchPattern search;
    private boolean autoCreateUser;
    private String emailAttribute = "mail";
    private boolean allowUserToAccessProfile;
    private boolean pagingSupportEnabled = true;
    private Boolean ldapPoisoningProtection = true;
}
