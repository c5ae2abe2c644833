// Stand-in for the product core: the maker's paging library: one page over several data sources laid end to end.
package org.jfrog.commons.continues.util;

import java.util.ArrayList;
import java.util.List;

import org.jfrog.commons.continues.ContinueIndexPage;
import org.jfrog.commons.continues.ContinueResult;
import org.jfrog.commons.continues.FetchFunction;

public final class PagingUtils {

    private PagingUtils() {
    }

    /**
     * The page index is global over the sources in order; each source is called with its own
     * (skip, limit) and answers its own state, capped at its total. The answer's state is the global
     * index to go on from, or null once every source is exhausted.
     */
    public static <T> ContinueResult<T> getPagingFromMultipleFunctions(ContinueIndexPage page,
            List<FetchFunction<T>> functions) {
        long index = page.getContinueIndex() == null ? 0 : page.getContinueIndex();
        int limit = page.getLimit() == null ? Integer.MAX_VALUE : Math.toIntExact(page.getLimit());
        List<T> data = new ArrayList<>();
        long offset = 0;
        for (FetchFunction<T> function : functions) {
            long end = offset + function.getTotal();
            if (index < end && data.size() < limit) {
                ContinueResult<T> part = function.getFunction().apply((int) (index - offset), limit - data.size());
                data.addAll(part.getData());
                long state = part.getContinueState() == null ? function.getTotal() : Long.parseLong(part.getContinueState());
                index = offset + Math.min(state, function.getTotal());
            }
            offset = end;
        }
        return new ContinueResult<>(index >= offset ? null : String.valueOf(index), data);
    }
}
