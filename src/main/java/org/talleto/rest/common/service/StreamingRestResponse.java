package org.talleto.rest.common.service;

import jakarta.ws.rs.core.StreamingOutput;

import org.talleto.rest.common.util.JsonUtil;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * A response whose model is serialized straight to the output stream as the answer is written.
 */
@Component("streamingRestResponse")
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class StreamingRestResponse<T> extends RestResponse<T> {

    @Override
    protected Object toEntity(Object body) {
        if (body instanceof String) {
            return body;
        }
        return (StreamingOutput) out -> JsonUtil.mapper().writeValue(out, body);
    }
}
