// Stand-in for the product core: one member (mirror) of a federated repository.
package org.talleto.repo.federated;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class FederatedMember {
    /** "<base URL>/<repoKey>" of the member. */
    private String url;
    private boolean enabled;

    /** The member's URL (this stand-in keeps no URL templates). */
    public String getUrlOrTemplate() {
        return url;
    }
}
