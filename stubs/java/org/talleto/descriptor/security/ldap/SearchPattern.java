// Stand-in for the product core: how an LDAP setting searches for users.
package org.talleto.descriptor.security.ldap;

import lombok.Data;

@Data
public class SearchPattern {
    private String searchFilter;
    private String searchBase;
    private boolean searchSubTree = true;
    private String managerDn;
    private String managerPassword;
}
