package org.talleto.ui.rest.model.admin.advanced.systemlogs;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The log files that can be viewed (their ids are the file names) and how often the UI reloads them.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SystemLogsConfigModel {
    private List<String> logs;
    private int refreshRateSecs;
}
