// Stand-in for the product core: reads ISO-8601 date text (or a number of epoch milliseconds) as epoch milliseconds.
package org.talleto.api.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.time.OffsetDateTime;

public class LongFromDateDeserializer extends JsonDeserializer<Long> {
    @Override
    public Long deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        if (p.currentToken() == JsonToken.VALUE_NUMBER_INT) {
            return p.getLongValue();
        }
        String text = p.getValueAsString();
        return text == null || text.isBlank() ? null : OffsetDateTime.parse(text).toInstant().toEpochMilli();
    }
}
