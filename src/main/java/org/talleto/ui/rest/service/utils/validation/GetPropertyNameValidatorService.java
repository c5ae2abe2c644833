/*
 * Checks the propertyName query parameter with PropertyNameValidator and answers with an info
 * message when the name passes.
 */
package org.talleto.ui.rest.service.utils.validation;

import org.talleto.exception.ValidationException;
import org.talleto.properties.validation.PropertyNameValidator;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.rest.exception.BadRequestException;
import org.springframework.stereotype.Component;

@Component
public class GetPropertyNameValidatorService implements RestService{

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response){
        String propertyName = request.getQueryParamByKey("propertyName");

        try {
            PropertyNameValidator.validate(propertyName);
        } catch (ValidationException e) {
            // A validation failure becomes a bad request that carries the validator's own message,
            // so no info message is written.
            throw new BadRequestException(e.getMessage());
        }
        response.info("Property Name Validated");
    }

}
