// Stand-in for the product core: the maker's paging library: where a filtered page ends in the list it was taken from.
package org.jfrog.commons.continues.util;

import java.util.List;

public final class ContinueResultIndexUtils {

    private ContinueResultIndexUtils() {
    }

    /**
     * @return the index in {@code all} just after the last item of {@code page}, or the size of
     * {@code all} when the page is short of the limit or empty
     */
    public static <T> int getLastIndex(List<T> all, List<T> page, int limit) {
        if (page.isEmpty() || page.size() < limit) {
            return all.size();
        }
        return all.indexOf(page.get(page.size() - 1)) + 1;
    }
}
