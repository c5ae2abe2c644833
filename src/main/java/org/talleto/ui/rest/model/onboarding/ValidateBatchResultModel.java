/*
 * Result of a batch validation that carries error messages keyed by string.
 */
package org.talleto.ui.rest.model.onboarding;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
public class ValidateBatchResultModel {

    Map<String, String> errors;
}
