// Stand-in for the product core: null-safe streams.
package org.jfrog.common;

import java.util.Collection;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class StreamSupportUtils {
    private StreamSupportUtils() {
    }

    public static <T> Stream<T> stream(Iterable<T> iterable) {
        return iterable == null ? Stream.empty() : StreamSupport.stream(iterable.spliterator(), false);
    }

    public static <T> Stream<T> stream(Collection<T> collection) {
        return collection == null ? Stream.empty() : collection.stream();
    }
}
