/*
 * Converts a usage update into three flags that say whether traffic, storage and build time are
 * each blocked.
 */
package org.talleto.ui.rest.model.subscriptions;

import jakarta.annotation.Nonnull;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.val;

import org.talleto.customer.updates.UsageUpdateModel;

@Data
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class BlockedUsage {
    private boolean trafficBlocked;
    private boolean storageBlocked;
    private boolean buildTimeBlocked;
    
    public static BlockedUsage fromUsageModel(@Nonnull UsageUpdateModel usageUpdateModel){
        // A component counts as blocked only when it is present and its status matches the BLOCKED
        // type, ignoring case, so "blocked" also qualifies. A missing component gives false rather
        // than failing, and the same rule applies to storage and build time.
        val isTrafficBlocked = null != usageUpdateModel.getTraffic() && UsageUpdateModel.StatusType.BLOCKED.getType().equalsIgnoreCase(usageUpdateModel.getTraffic().getStatus());
        val isStorageBlocked = null != usageUpdateModel.getStorage() && UsageUpdateModel.StatusType.BLOCKED.getType().equalsIgnoreCase(usageUpdateModel.getStorage().getStatus());
        val isBuildTimeBlocked = null != usageUpdateModel.getBuildTime() && UsageUpdateModel.StatusType.BLOCKED.getType().equalsIgnoreCase(usageUpdateModel.getBuildTime().getStatus());
        return new BlockedUsage(isTrafficBlocked, isStorageBlocked, isBuildTimeBlocked);
    }
}
