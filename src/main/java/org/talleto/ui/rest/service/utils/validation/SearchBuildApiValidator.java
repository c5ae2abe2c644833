package org.talleto.ui.rest.service.utils.validation;

import lombok.NonNull;
import lombok.experimental.UtilityClass;

import org.apache.commons.lang3.StringUtils;
import org.talleto.common.ConstantValues;

@UtilityClass
public class SearchBuildApiValidator {
    /**
     * The offset used for blank input. It is also shown as the lower bound in the num_of_rows
     * error.
     */
    private static final long DEFAULT_OFFSET = 0;

    /**
     * Returns the limit for the build search.
     * The limit is based on the {@code num_of_rows} query parameter and the predefined system configuration.
     * If the query parameter is blank, then the predefined limit is used.
     * If the query parameter is not a number, an {@link IllegalArgumentException} is thrown.
     * Otherwise, the minimum value between query parameter and predefined number is used
     * (the maximum for a negative query parameter).
     *
     * @param recordsLimit the limit query parameter for the REST API request
     * @return the limit value for the build search
     */
    public static long getLimitForSearch(@NonNull String recordsLimit) {
        long defaultLimit = ConstantValues.searchUserQueryLimit.getInt();
        long limit;

        try {
            // Blank input maps to Long.MAX_VALUE so the min below falls back to the configured
            // limit.
            limit = StringUtils.isNotBlank(recordsLimit) ? Long.parseLong(recordsLimit) : Long.MAX_VALUE;
        } catch (NumberFormatException e) {
            throw buildInvalidRangeNumberError(recordsLimit, DEFAULT_OFFSET, defaultLimit);
        }

        // With a configured limit of 1000: "50" gives 50, "5000" gives 1000, and "-5" also gives
        // 1000 through the max.
        if (limit < 0) {
            return Math.max(limit, defaultLimit);
        }
        return Math.min(limit, defaultLimit);
    }



    /**
     * Returns the offset value based on the {@code offset} query parameter.
     * If the query parameter is blank, then the default value is used.
     * If it is not a number or less than 0, an {@link IllegalArgumentException} is thrown.
     * Otherwise, the value of the query parameter is used.
     *
     * @param offsetStr the offset query parameter for the REST API request
     * @return the offset value for the build search
     */
    public static long getOffsetForSearch(@NonNull String offsetStr) {
        long offset;

        if (StringUtils.isBlank(offsetStr)) {
            return DEFAULT_OFFSET;
        }

        try {
            offset = Long.parseLong(offsetStr);
        } catch (NumberFormatException e) {
            throw buildInvalidOffsetError(offsetStr);
        }

        // "0" is accepted. A negative value gets the same error as non-numeric text.
        if (offset < 0) {
            throw buildInvalidOffsetError(offsetStr);
        }

        return offset;
    }

    private IllegalArgumentException buildInvalidRangeNumberError(String value, long minValue, long maxValue) {
        return new IllegalArgumentException(String.format("The num_of_rows value must be a number between %d and %d, but received: '%s'. " +
                "Please provide a valid number within the specified range", minValue, maxValue, value));
    }

    private IllegalArgumentException buildInvalidOffsetError(String value) {
        return new IllegalArgumentException(String.format("The offset value must be greater than or equal to 0 but received: '%s'", value));
    }
}
