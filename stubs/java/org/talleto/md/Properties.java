// Stand-in for the product core: the properties of an item (the browse code only passes it along).
package org.talleto.md;

public interface Properties {
}
