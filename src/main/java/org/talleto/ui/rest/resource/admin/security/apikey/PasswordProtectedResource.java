/*
 * Base class for resources whose actions require the caller to re-enter their password before they
 * run. A subclass passes its action as a Supplier to runServiceWrapper. That method reads the
 * realm and providerName query parameters, asks isAllowAccess for an error message, and runs the
 * action only when the message is blank. Otherwise it returns 401 with the message. The three
 * services are supplied by subclass constructors.
 */
package org.talleto.ui.rest.resource.admin.security.apikey;

import com.google.common.annotations.VisibleForTesting;

import jakarta.annotation.Nullable;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.talleto.api.security.AuthorizationService;
import org.talleto.api.security.SecurityService;
import org.talleto.rest.common.resource.BaseResource;
import org.talleto.security.UserInfo;
import org.talleto.ui.rest.service.admin.security.user.userprofile.UserProfileHelperService;
import org.springframework.context.annotation.Scope;

/**
 * Base resource for all required unlock access privileges.
 */
@Slf4j
@Scope("prototype")
public abstract class PasswordProtectedResource extends BaseResource {
    protected UserProfileHelperService userProfileHelperService;
    protected AuthorizationService authorizationService;
    protected SecurityService securityService;

    protected PasswordProtectedResource(UserProfileHelperService userProfileHelperService,
                                        AuthorizationService authorizationService,
                                        SecurityService securityService) {
        this.userProfileHelperService = userProfileHelperService;
        this.authorizationService = authorizationService;
        this.securityService = securityService;
    }

    /**
     * The container injects the current request here; the password header is read from it.
     */
    @Context
    protected HttpServletRequest httpServletRequest;

    @VisibleForTesting
    void setHttpServletRequest(HttpServletRequest httpServletRequest) {
        this.httpServletRequest = httpServletRequest;
    }

    /**
     * Returns an empty string to grant access, otherwise an error message. The checks after the
     * unlock test do not return early, so a later failure overwrites an earlier message. For
     * example, an anonymous user with a wrong password gets "Bad credentials", not the anonymous
     * message. Only an authenticated, non-anonymous check with a non-blank password leaves the
     * message empty.
     */
    @VisibleForTesting
    String isAllowAccess(@Nullable String overrideRealm,@Nullable String oauthProviderName) {
        UserInfo userInfo = userProfileHelperService.loadUserInfo();
        String errMsg = "";

        // Authentication for services that don't require profile unlock
        if (!securityService.requireProfileUnlock(overrideRealm,oauthProviderName)) {
            log.debug("Profile unlock is not required");
            return errMsg;
        }

        // This only records the message. The password checks below still run for an anonymous
        // user.
        if (userInfo.isAnonymous()) {
            errMsg = "Unable to unlock settings for anonymous user";
        }

        // Verify the password sent in the request header
        String userPassword = userProfileHelperService.getUserPasswordFromHeader(httpServletRequest);
        if (StringUtils.isBlank(userPassword)) {
            log.debug("Auth header invalid");
            errMsg = "Bad credentials";
        }

        // authenticate is called even when the header password was blank. Its result then decides
        // the final message.
        if (!userProfileHelperService.authenticate(userInfo, userPassword)) {
            log.debug("Auth failed");
            errMsg = "Bad credentials";
        }
        return errMsg;
    }

    /**
     * run Service On Provided Condition
     *
     * @param serviceRunnerFunction - Passed service to run on resolved condition
     * @return Response object
     */
    protected Response runServiceWrapper(Supplier<Response> serviceRunnerFunction) {
        // realm=<override_realm>
        String overrideRealm = getArtifactoryRestRequest()
                .getQueryParamByKey("realm");
        // Either query parameter may be absent and pass as null; isAllowAccess accepts null for
        // both.
        String providerName = getArtifactoryRestRequest().getQueryParamByKey("providerName");
        String errorMsg = isAllowAccess(overrideRealm,providerName);
        if (StringUtils.isBlank(errorMsg)) {
            // The supplier is invoked only here, so a refused caller never triggers the protected
            // action.
            return serviceRunnerFunction.get();
        }
        // A non-blank message becomes the error text of a 401 response.
        return artifactoryResponse.responseCode(HttpServletResponse.SC_UNAUTHORIZED).error(errorMsg).buildResponse();
    }
}
