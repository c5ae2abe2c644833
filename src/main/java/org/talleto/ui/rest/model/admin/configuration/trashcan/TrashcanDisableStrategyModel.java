package org.talleto.ui.rest.model.admin.configuration.trashcan;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.rest.common.model.RestModel;

/**
 * What deleting does under the current trash can setting: with the trash can on, deleted items are
 * kept for {@code retentionPeriodDays}; with it off ({@code disabled}), they are removed at once.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TrashcanDisableStrategyModel implements RestModel {
    private boolean disabled;
    private int retentionPeriodDays;
}
