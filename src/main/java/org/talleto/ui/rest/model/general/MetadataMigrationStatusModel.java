/*
 * Reports whether metadata migration is in progress. @ConstructorProperties names the single
 * constructor argument so a bean-aware mapper can create it.
 */
package org.talleto.ui.rest.model.general;

import java.beans.ConstructorProperties;

import lombok.Data;

@Data
public class MetadataMigrationStatusModel {
    private boolean metadataMigrationInProgress;

    @ConstructorProperties({"metadataMigrationInProgress"})
    public MetadataMigrationStatusModel(boolean metadataMigrationInProgress) {
        this.metadataMigrationInProgress = metadataMigrationInProgress;
    }
}
