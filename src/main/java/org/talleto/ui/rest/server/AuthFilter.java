/*
 * Runs twice per request. The request filter picks a Spring Authentication from the Basic header
 * or the anonymous setting, stores it on the thread, records the request's base URL, and swaps in
 * a JAX-RS SecurityContext backed by it. The response filter then clears the thread's Spring
 * context.
 */
package org.talleto.ui.rest.server;

import jakarta.annotation.Priority;
import jakarta.ws.rs.Priorities;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.container.ContainerResponseContext;
import jakarta.ws.rs.container.ContainerResponseFilter;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.SecurityContext;

import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.Base64;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.talleto.api.security.SecurityService;
import org.talleto.request.RequestThreadLocal;
import org.springframework.context.ApplicationContext;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * HTTP Basic against the security store's users. The user's roles go to JAX-RS (for
 * {@code @RolesAllowed}) and the authentication to Spring's SecurityContextHolder for this request
 * thread; a request without credentials is anonymous, allowed only while anonymous access is on.
 */
@Priority(Priorities.AUTHENTICATION)
public class AuthFilter implements ContainerRequestFilter, ContainerResponseFilter {
    /**
     * Used to look up SecurityService on each request rather than holding the bean.
     */
    private final ApplicationContext context;

    public AuthFilter(ApplicationContext context) {
        this.context = context;
    }

    @Override
    public void filter(ContainerRequestContext request) {
        // Looked up at call time, so the filter can be built before the Spring context is
        // refreshed.
        SecurityService securityService = context.getBean(SecurityService.class);
        String header = request.getHeaderString(HttpHeaders.AUTHORIZATION);
        Authentication authentication;
        if (StringUtils.startsWithIgnoreCase(header, "Basic ")) {
            // substring(6) drops "Basic ". The split limit of 2 keeps colons in the password:
            // "alice:pa:ss" gives user "alice" and password "pa:ss". Bad Base64 makes decode throw
            // IllegalArgumentException.
            String[] credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()),
                    StandardCharsets.UTF_8).split(":", 2);
            // "alice" with no colon is tried with an empty password; a null result means the
            // credentials were rejected.
            authentication = securityService.authenticate(credentials[0], credentials.length > 1 ? credentials[1] : "");
        } else {
            // The anonymous token carries the single authority "user", so @RolesAllowed("user")
            // passes for anonymous callers while other roles do not.
            authentication = securityService.isAnonAccessEnabled() ? new AnonymousAuthenticationToken("anonymous",
                    "anonymous", List.of(new SimpleGrantedAuthority("user"))) : null;
        }
        if (authentication == null) {
            // abortWith stops the request before any resource runs. The WWW-Authenticate header
            // makes clients prompt for Basic credentials.
            request.abortWith(Response.status(401).header(HttpHeaders.WWW_AUTHENTICATE, "Basic realm=\"talleto\"")
                    .build());
            return;
        }
        SecurityContextHolder.getContext().setAuthentication(authentication);
        RequestThreadLocal.setBaseUrl(StringUtils.removeEnd(request.getUriInfo().getBaseUri().toString(), "/"));
        // Read from the container's context before it is replaced, so the new context can still
        // report whether the connection is secure.
        boolean secure = request.getSecurityContext().isSecure();
        request.setSecurityContext(new SecurityContext() {
            @Override
            public Principal getUserPrincipal() {
                return authentication;
            }

            @Override
            public boolean isUserInRole(String role) {
                // Roles are matched by exact string equality against the authority names;
                // RolesAllowedDynamicFeature relies on this.
                return authentication.getAuthorities().stream().map(GrantedAuthority::getAuthority)
                        .anyMatch(role::equals);
            }

            @Override
            public boolean isSecure() {
                return secure;
            }

            @Override
            public String getAuthenticationScheme() {
                return BASIC_AUTH;
            }
        });
    }

    @Override
    public void filter(ContainerRequestContext request, ContainerResponseContext response) {
        // Clears the thread-bound authentication so that a pooled thread does not carry it into
        // the next request.
        SecurityContextHolder.clearContext();
    }
}
