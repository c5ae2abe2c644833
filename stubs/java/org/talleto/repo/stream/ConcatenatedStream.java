// Stand-in for the product core: lazily concatenates the streams of several suppliers.
package org.talleto.repo.stream;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

public final class ConcatenatedStream {

    private ConcatenatedStream() {
    }

    public static <T> Stream<T> of(List<Supplier<Stream<T>>> suppliers) {
        return suppliers.stream().flatMap(Supplier::get);
    }
}
