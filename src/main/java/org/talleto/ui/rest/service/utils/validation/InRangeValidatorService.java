/*
 * Checks that the value query parameter lies between 1 and the limit held by the ConstantValues
 * entry named by the key parameter, and reports the result as an error or info message.
 */
package org.talleto.ui.rest.service.utils.validation;

import org.apache.commons.lang3.StringUtils;
import org.talleto.common.ConstantValues;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.springframework.stereotype.Component;

@Component
public class InRangeValidatorService implements RestService<Void> {

    @Override
    public void execute(ArtifactoryRestRequest<Void> request, RestResponse response) {
        long defaultValue = 0;
        String key = null;
        try {
            key = request.getQueryParamByKey("key");
            defaultValue = ConstantValues.valueOf(StringUtils.defaultString(key)).getLong();

            long value = Long.parseLong(request.getQueryParamByKey("value"));
            // Both bounds are inclusive: with a limit of 100, the values 1 and 100 pass, while 0
            // and 101 are rejected.
            if (value > defaultValue || value <= 0) {
                response.error("The value must fall within the range of 1 to " + defaultValue + ".");
            } else {
                response.info("Value validated.");
            }

        } catch (NumberFormatException e) {
            response.error("Value must be a numerical value in the rage of 1 - " + defaultValue + ".");
        } catch (IllegalArgumentException e) {
            // NumberFormatException extends IllegalArgumentException, so the earlier catch must
            // stay first. This branch gets the remaining failures, such as a key that names no
            // entry.
            response.error("The key: " + key + " dose not exist.");
        }
    }
}
