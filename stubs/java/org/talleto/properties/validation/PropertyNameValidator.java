// Stand-in for the product core: the rule for property names.
package org.talleto.properties.validation;

import org.apache.commons.lang3.StringUtils;
import org.talleto.exception.ValidationException;

public final class PropertyNameValidator {
    private static final String FORBIDDEN_CHARS = ")(}{][*+^$\\/~`!@#%&<>;=,±§";

    private PropertyNameValidator() {
    }

    public static void validate(String propertyName) throws ValidationException {
        if (StringUtils.isBlank(propertyName)) {
            throw new ValidationException("Property name cannot be empty");
        }
        for (char c : propertyName.toCharArray()) {
            if (Character.isWhitespace(c) || FORBIDDEN_CHARS.indexOf(c) >= 0) {
                throw new ValidationException("Property name '" + propertyName + "' contains an illegal character '" + c + "'");
            }
        }
    }
}
