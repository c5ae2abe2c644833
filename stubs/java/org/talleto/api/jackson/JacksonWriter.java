// Stand-in for the product core: writes beans as JSON text.
package org.talleto.api.jackson;

import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;

public final class JacksonWriter {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JacksonWriter() {
    }

    public static String serialize(Object value) throws IOException {
        return MAPPER.writeValueAsString(value);
    }
}
