package org.talleto.ui.utils;

import org.talleto.api.config.CentralConfigService;
import org.talleto.rest.exception.BadRequestException;

/**
 * Checks uploads against the configured size limit.
 */
public final class MultiPartUtils {

    private MultiPartUtils() {
    }

    /**
     * Throws BadRequestException when the size is over the limit; a limit of 0 or less means no limit.
     */
    public static void validateFileSizeLimit(CentralConfigService centralConfigService, long sizeInMb) {
        int limit = centralConfigService.getDescriptor().getFileUploadMaxSizeMb();
        if (limit > 0 && sizeInMb > limit) {
            throw new BadRequestException("Uploaded file size is bigger than " + limit + "MB");
        }
    }
}
