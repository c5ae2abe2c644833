package org.talleto.ui.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.talleto.api.repo.BaseBrowsableItem;
import org.talleto.common.ConstantValues;
import org.talleto.fs.ItemInfo;

/**
 * Hides what a listing should not show: checksum files when the UI hides them, and the package
 * managers' internal metadata folders from users who cannot manage the repository.
 */
public final class BrowseUtils {
    private static final Set<String> CHECKSUM_EXTENSIONS = Set.of(".sha1", ".sha256", ".sha512", ".md5");
    private static final Set<String> INTERNAL_METADATA = Set.of(".npm", ".pypi", ".composer", ".conda", "_uploads");

    private BrowseUtils() {
    }

    /**
     * A mutable list of the items to show.
     */
    public static List<ItemInfo> filterItemsIfNeeded(List<ItemInfo> items, String repoPkgType, boolean canManage) {
        return new ArrayList<>(filterStreamItemsIfNeeded(items.stream(), repoPkgType, canManage).toList());
    }

    public static Stream<ItemInfo> filterStreamItemsIfNeeded(Stream<ItemInfo> items, String repoPkgType, boolean canManage) {
        boolean hideChecksums = ConstantValues.uiHideChecksums.getBoolean();
        return items.filter(i -> !(hideChecksums && isChecksum(i.getName())))
                .filter(i -> canManage || !INTERNAL_METADATA.contains(i.getName()));
    }

    /**
     * A mutable list without checksum files, when the UI hides them.
     */
    public static List<BaseBrowsableItem> filterChecksums(List<BaseBrowsableItem> items) {
        return new ArrayList<>(items.stream().filter(BrowseUtils::filterChecksums).toList());
    }

    /**
     * Whether to keep the item: false only for a checksum file while the UI hides them.
     */
    public static boolean filterChecksums(BaseBrowsableItem item) {
        return !(ConstantValues.uiHideChecksums.getBoolean() && isChecksum(item.getName()));
    }

    /**
     * A mutable list without the internal metadata folders, unless the user can manage the repository.
     */
    public static List<BaseBrowsableItem> filterInternalMetadata(List<BaseBrowsableItem> items, boolean canManage) {
        return new ArrayList<>(items.stream().filter(i -> canManage || !INTERNAL_METADATA.contains(i.getName())).toList());
    }

    /**
     * Whether a search may show the item: not a checksum file while the UI hides them, and not inside
     * an internal metadata folder unless the user can manage the repository.
     */
    public static boolean passesCommonFilters(String name, String relPath, String repoType, boolean canManage) {
        return !(ConstantValues.uiHideChecksums.getBoolean() && isChecksum(name)) && (canManage || relPath == null
                || Arrays.stream(relPath.split("/")).noneMatch(INTERNAL_METADATA::contains));
    }

    private static boolean isChecksum(String name) {
        return CHECKSUM_EXTENSIONS.stream().anyMatch(name::endsWith);
    }
}
