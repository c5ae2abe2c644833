/*
 * Checks a backup descriptor's destination directory and returns the message for the first rule it
 * breaks, or empty if it passes.
 */
package org.talleto.ui.rest.service.admin.services.backups;

import java.io.File;
import java.util.Optional;

import lombok.experimental.UtilityClass;

import org.talleto.api.config.PathValidatorUtil;
import org.talleto.descriptor.backup.BackupDescriptor;

/**
 * Validator for Backup Destination
 */
@UtilityClass
final class BackupDescriptorValidator {

    static Optional<String> validate(BackupDescriptor backupDescriptor) {
        // A null descriptor or missing directory counts as valid.
        File dir = backupDescriptor == null ? null : backupDescriptor.getDir();
        if (dir == null) {
            return Optional.empty();
        }
        // Checked first, so a directory failing both rules reports only this message.
        if (PathValidatorUtil.isArtifactoryHomePath(dir)) {
            return Optional.of("Creating a backup inside '" + dir + "' is not allowed.");
        }
        // Relative directories are resolved to absolute paths before the allow-list check.
        if (!PathValidatorUtil.isBackupPathInAllowList(dir.getAbsolutePath())) {
            return Optional.of("Backup destination is not within the configured allowed backup paths: '" + dir + "'.");
        }
        return Optional.empty();
    }
}
