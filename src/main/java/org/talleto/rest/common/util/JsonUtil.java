/*
 * Builds one Jackson mapper when the class loads and hands it out unchanged; jsonToString() uses
 * it but returns text even when serialization fails.
 */
package org.talleto.rest.common.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

/**
 * The one JSON mapper of the REST layer, used for the answers and for the models' toString().
 */
public final class JsonUtil {
    /**
     * Null fields are left out of the JSON, unknown input properties are ignored, a bean with no
     * properties writes as {} instead of failing, and a filter id with no registered filter is
     * ignored.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().findAndRegisterModules()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .setFilterProvider(new SimpleFilterProvider().setFailOnUnknownId(false));

    private JsonUtil() {
    }

    public static ObjectMapper mapper() {
        return MAPPER;
    }

    public static String jsonToString(Object model) {
        try {
            return MAPPER.writeValueAsString(model);
        } catch (JsonProcessingException e) {
            // Falls back to the object's own toString(), so the caller gets text instead of an
            // exception.
            return String.valueOf(model);
        }
    }
}
