// Stand-in for the product core: the rows of an AQL query, read one by one.
package org.talleto.aql.result;

import java.util.Iterator;

public class AqlLazyResult<T> implements AutoCloseable {
    private final Iterator<T> rows;

    public AqlLazyResult(Iterator<T> rows) {
        this.rows = rows;
    }

    /** The next row, or null at the end. */
    public T next() {
        return rows.hasNext() ? rows.next() : null;
    }

    @Override
    public void close() {
    }
}
