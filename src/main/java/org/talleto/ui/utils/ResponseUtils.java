package org.talleto.ui.utils;

import java.util.List;

import lombok.experimental.UtilityClass;

import org.talleto.api.common.BasicStatusHolder;
import org.talleto.common.StatusEntry;
import org.talleto.rest.common.service.RestResponse;

import static java.net.HttpURLConnection.HTTP_CONFLICT;

@UtilityClass
public class ResponseUtils {

	/**
	 * Handles the error response by setting the appropriate status code and error messages.
	 *
	 * @param artifactoryResponse the response object to write errors to
	 * @param status the holder containing error status and messages
	 */
	public static void errorResponse(RestResponse<?> artifactoryResponse, BasicStatusHolder status) {
		// With no errors the response is left untouched.
		if (status.hasErrors()) {
			// The HTTP code is taken from the first error only. 409 is used only when the error
			// stream yields no element.
			int statusCode = status.getErrors().stream()
					.map(StatusEntry::getStatusCode)
					.findFirst()
					.orElse(HTTP_CONFLICT);

			artifactoryResponse.responseCode(statusCode);
			// All messages are sent, in the holder's order, not only the first one.
			List<String> errors = status.getErrors().stream()
					.map(StatusEntry::getMessage)
					.toList();

			artifactoryResponse.errors(errors);
		}
	}
}
