// Stand-in for the product core: what a new user token is to carry.
package org.talleto.api.security.access;

import java.util.List;
import lombok.Getter;

@Getter
public class UserTokenSpec {
    private final String subject;
    private List<String> scope = List.of();
    private boolean refreshable;
    private boolean reference;
    /** Seconds; null means the token never expires. */
    private Long expiresIn;

    private UserTokenSpec(String subject) {
        this.subject = subject;
    }

    public static UserTokenSpec create(String username) {
        return new UserTokenSpec(username);
    }

    public UserTokenSpec scope(List<String> scope) {
        this.scope = List.copyOf(scope);
        return this;
    }

    public UserTokenSpec refreshable(boolean refreshable) {
        this.refreshable = refreshable;
        return this;
    }

    public UserTokenSpec reference(boolean reference) {
        this.reference = reference;
        return this;
    }

    public UserTokenSpec expiresIn(long seconds) {
        this.expiresIn = seconds;
        return this;
    }
}
