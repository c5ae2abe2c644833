// Stand-in for the product core: a row carrying every field the query reached.
package org.talleto.aql.result.rows;

public interface FullRow {
}
