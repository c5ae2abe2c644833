/*
 * Builds the quota notices shown to a user from a usage model that holds three optional items:
 * traffic, storage and build time. getWarningMessage lists items in WARNING status together with
 * their used and limit amounts. getErrorMessage lists only the names of items in BLOCKED status.
 * Both join their phrases through buildMessage and end with the same upgrade prompt.
 */
package org.talleto.ui.rest.service.utils.state;

import java.util.ArrayList;
import java.util.List;

import org.talleto.customer.updates.UsageUpdateItem;
import org.talleto.customer.updates.UsageUpdateModel;

public class DecorateUtil {

    /**
     * Items that are null or in another status are left out; the status match ignores case.
     */
    public static String getWarningMessage(UsageUpdateModel usageUpdateModel) {
        StringBuilder message = new StringBuilder();
        message.append("Quota Alert: ");
        List<String> listOfWarnings = new ArrayList<>();
        UsageUpdateItem traffic = usageUpdateModel.getTraffic();
        if (traffic != null && traffic.getStatus().equalsIgnoreCase(UsageUpdateModel.StatusType.WARNING.getType())) {
            // Traffic and storage are byte counts passed through getUserReadableSize, so 1536
            // bytes used reads as 1.50 KB.
            listOfWarnings.add(String.format("Data Transfer (%s out of %s)", getUserReadableSize(traffic.getUsed()), getUserReadableSize(traffic.getLimit())));
        }
        UsageUpdateItem storage = usageUpdateModel.getStorage();
        if (storage != null && storage.getStatus().equalsIgnoreCase(UsageUpdateModel.StatusType.WARNING.getType())) {
            listOfWarnings.add(String.format("Storage (%s out of %s)", getUserReadableSize(storage.getUsed()), getUserReadableSize(storage.getLimit())));
        }
        UsageUpdateItem buildTime = usageUpdateModel.getBuildTime();
        if (buildTime != null && buildTime.getStatus().equalsIgnoreCase(UsageUpdateModel.StatusType.WARNING.getType())) {
            // Build minutes are printed as whole numbers, and the cast to long drops any fraction,
            // so 12.9 used prints as 12.
            listOfWarnings.add(String.format("Build Minutes (%d out of %d)", (long) buildTime.getUsed(), (long) buildTime.getLimit()));
        }
        buildMessage(message, listOfWarnings);
        message.append(". To enjoy unlimited usage, Upgrade");
        return message.toString();
    }

    /**
     * Uses the same scan as getWarningMessage but selects BLOCKED items and adds only their names,
     * without amounts.
     */
    public static String getErrorMessage(UsageUpdateModel usageUpdateModel) {
        StringBuilder message = new StringBuilder();
        message.append("You have reached your monthly quota for ");
        List<String> errorMessages = new ArrayList<>();
        UsageUpdateItem traffic = usageUpdateModel.getTraffic();
        if (traffic != null && traffic.getStatus().equalsIgnoreCase(UsageUpdateModel.StatusType.BLOCKED.getType())) {
            errorMessages.add("Data Transfer");
        }
        UsageUpdateItem storage = usageUpdateModel.getStorage();
        if (storage != null && storage.getStatus().equalsIgnoreCase(UsageUpdateModel.StatusType.BLOCKED.getType())) {
            errorMessages.add("Storage");
        }
        UsageUpdateItem buildTime = usageUpdateModel.getBuildTime();
        if (buildTime != null && buildTime.getStatus().equalsIgnoreCase(UsageUpdateModel.StatusType.BLOCKED.getType())) {
            errorMessages.add("Build Minutes");
        }
        buildMessage(message, errorMessages);
        message.append(". To enjoy unlimited usage, Upgrade");
        return message.toString();
    }

    static String getUserReadableSize(double sizeInBytes) {
        String userReadableSize = "";
        double sizeInKB = sizeInBytes / 1024.0;
        double sizeInMB = sizeInKB / 1024.0;
        double sizeInGB = sizeInMB / 1024.0;
        double sizeInTB = sizeInGB / 1024.0;
        // Values under 1024 keep the raw double text, so 512 prints as 512.0 Bytes. Larger values
        // divide by 1024 at each step and use two decimals in the default locale.
        if (sizeInBytes < 1024) {
            userReadableSize = sizeInBytes + " Bytes";
        } else if (sizeInBytes < 1024 * 1024) {
            userReadableSize = String.format("%.2f", sizeInKB) + " KB";
        } else if (sizeInBytes < 1024 * 1024 * 1024) {
            userReadableSize = String.format("%.2f", sizeInMB) + " MB";
        } else if (sizeInBytes < 1024L * 1024 * 1024 * 1024) {
            userReadableSize = String.format("%.2f", sizeInGB) + " GB";
        } else {
            userReadableSize = String.format("%.2f", sizeInTB) + " TB";
        }
        return userReadableSize;
    }

    /**
     * Joins the items as A, B and C: a comma goes between items and " and " goes before the last
     * one. A single item is appended alone, and an empty list appends nothing.
     */
    static void buildMessage(StringBuilder builder, List<String> listOfMessages) {
        if (listOfMessages.size() == 1) {
            builder.append(listOfMessages.get(0));
        } else {
            int i = 1;
            for (String message : listOfMessages) {
                builder.append(message);
                // With three items, i is 1 after the first item, so ", " follows. After the second
                // item size equals i + 1, so " and " follows. After the third item size <= i, so
                // the loop ends without a separator.
                if (listOfMessages.size() <= i)
                    break;
                if (listOfMessages.size() == i + 1)
                    builder.append(" and ");
                else
                    builder.append(", ");
                i++;
            }
        }
    }
}
