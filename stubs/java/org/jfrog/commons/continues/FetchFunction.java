// Stand-in for the product core: the maker's paging library: a source of data fetched by (skip, limit), with its total size.
package org.jfrog.commons.continues;

import java.util.function.BiFunction;

import lombok.Getter;

@Getter
public class FetchFunction<T> {
    private final BiFunction<Integer, Integer, ContinueResult<T>> function;
    private final long total;

    public FetchFunction(BiFunction<Integer, Integer, ContinueResult<T>> function, Long total) {
        this.function = function;
        this.total = total;
    }
}
