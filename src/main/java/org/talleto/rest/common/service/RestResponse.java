package org.talleto.rest.common.service;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.core.Response;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The answer a service builds. Every mutator returns the response so calls chain in any order;
 * buildResponse() only reads the state, so it may be called more than once.
 */
@Primary
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class RestResponse<T> {
    private Integer responseCode;
    private Object model;
    private List<String> errors;
    private String info;
    @Getter
    @Setter
    private HttpServletResponse servletResponse;

    public RestResponse iModel(Object model) {
        this.model = model;
        return this;
    }

    public RestResponse iModelList(Collection<?> models) {
        this.model = models;
        return this;
    }

    public RestResponse entity(Object entity) {
        this.model = entity;
        return this;
    }

    public RestResponse error(String error) {
        return errors(Collections.singletonList(error));
    }

    public RestResponse errors(List<String> errors) {
        this.errors = errors;
        return this;
    }

    public RestResponse info(String info) {
        this.info = info;
        return this;
    }

    public RestResponse responseCode(int responseCode) {
        this.responseCode = responseCode;
        return this;
    }

    /**
     * An error without a code answers 400; otherwise the default is 200. A model wins over the
     * error and info texts; a String model is written as it is.
     */
    public Response buildResponse() {
        int status = responseCode != null ? responseCode : errors != null ? 400 : 200;
        Object body = model;
        if (body == null && errors != null) {
            body = errors.size() == 1 ? Collections.singletonMap("error", errors.get(0))
                    : Collections.singletonMap("errors", errors);
        } else if (body == null && info != null) {
            body = Collections.singletonMap("info", info);
        }
        return Response.status(status).entity(body == null ? null : toEntity(body)).build();
    }

    protected Object toEntity(Object body) {
        return body;
    }
}
