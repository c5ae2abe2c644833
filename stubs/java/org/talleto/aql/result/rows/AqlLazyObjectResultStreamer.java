// Stand-in for the product core: reads the rows of a lazy AQL result as the given row type.
package org.talleto.aql.result.rows;

import org.talleto.aql.result.AqlLazyResult;

public class AqlLazyObjectResultStreamer<T> {
    private final AqlLazyResult<? extends AqlItem> result;
    private final Class<T> type;

    public AqlLazyObjectResultStreamer(AqlLazyResult<? extends AqlItem> result, Class<T> type) {
        this.result = result;
        this.type = type;
    }

    /** The next row, or null at the end. */
    public T getRow() {
        AqlItem row = result.next();
        return row == null ? null : type.cast(row);
    }
}
