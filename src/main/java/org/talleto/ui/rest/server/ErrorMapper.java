/*
 * Registered for Throwable, so every exception not handled by a more specific mapper ends here and
 * leaves as a JSON body of the form {"error": message}. Only the fallback 500 case is logged.
 */
package org.talleto.ui.rest.server;

import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.ExceptionMapper;

import java.util.Collections;

import org.talleto.api.repo.exception.ItemNotFoundRuntimeException;
import org.talleto.rest.exception.AuthorizationRestException;
import org.talleto.rest.exception.BadRequestException;
import org.talleto.rest.exception.ForbiddenException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns what a resource or service throws into an answer: 400, 403 and 404 for the REST layer's
 * own exceptions, the own status of a WebApplicationException, 500 for anything else.
 */
public class ErrorMapper implements ExceptionMapper<Throwable> {
    private static final Logger log = LoggerFactory.getLogger(ErrorMapper.class);

    @Override
    public Response toResponse(Throwable e) {
        int status;
        if (e instanceof WebApplicationException wae) {
            // A WebApplicationException that already carries a body is passed through unchanged,
            // keeping its status and content.
            if (wae.getResponse().hasEntity()) {
                return wae.getResponse();
            }
            status = wae.getResponse().getStatus();
        } else if (e instanceof BadRequestException || e instanceof org.talleto.exception.http.BadRequestException) {
            status = 400;
        } else if (e instanceof ForbiddenException || e instanceof AuthorizationRestException) {
            status = 403;
        } else if (e instanceof ItemNotFoundRuntimeException) {
            status = 404;
        } else {
            // Only unexpected failures are logged; the mapped 4xx cases are not.
            log.error("Request failed", e);
            status = 500;
        }
        // String.valueOf turns a null message into the text "null", so a bare NullPointerException
        // gives {"error":"null"}.
        return Response.status(status).type(MediaType.APPLICATION_JSON_TYPE)
                .entity(Collections.singletonMap("error", String.valueOf(e.getMessage()))).build();
    }
}
