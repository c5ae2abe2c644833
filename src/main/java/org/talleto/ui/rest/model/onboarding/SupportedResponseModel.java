/*
 * Record mapping each string key to a Boolean support flag.
 */
package org.talleto.ui.rest.model.onboarding;

import java.util.Map;

public record SupportedResponseModel(Map<String, Boolean> supported) {
}
