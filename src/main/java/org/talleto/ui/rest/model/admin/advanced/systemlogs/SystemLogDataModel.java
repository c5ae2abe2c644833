package org.talleto.ui.rest.model.admin.advanced.systemlogs;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The text of a log from the offset the caller already has, the new size to ask from next time, and
 * the file's last-modified time (epoch millis).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SystemLogDataModel {
    private String logContent;
    private long fileSize;
    private long lastUpdateModified;
}
