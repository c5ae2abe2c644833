package org.talleto.ui.rest.model.admin.configuration.projects;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Data class containing statistics about unassigned resources of a given type
 * Provides information about total count, unassigned count, and unique unassigned count
 */
@NoArgsConstructor
@AllArgsConstructor
@ToString
@EqualsAndHashCode
@Getter @Setter
public class UnassignedResourceStats {
    // Resource type
    private String resourceType;
    
    // Total count of resources
    private int totalCount;
    
    // Number of unassigned resources
    private int unassignedCount;
    
    // Number of unique unassigned resources, null when not set
    private Integer unassignedUniqueCount = null;
}
