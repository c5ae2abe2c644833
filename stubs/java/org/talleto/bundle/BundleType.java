// Stand-in for the product core: the kinds of release bundles.
package org.talleto.bundle;

public enum BundleType {
    SOURCE, TARGET
}
