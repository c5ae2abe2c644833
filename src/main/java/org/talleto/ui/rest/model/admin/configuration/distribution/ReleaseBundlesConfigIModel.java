/*
 * Holds one nullable hour count, incompleteCleanupPeriodHours, bound to JSON, with Lombok
 * generating accessors, equality, toString and both constructors.
 */
package org.talleto.ui.rest.model.admin.configuration.distribution;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class ReleaseBundlesConfigIModel {
    /**
     * A Long rather than long, so a value absent from the JSON stays null instead of becoming
     * zero.
     */
    @JsonProperty
    private Long incompleteCleanupPeriodHours;
}
