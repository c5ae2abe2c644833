// Stand-in for the product core: the package handlers' specification of package layouts (no member is called here).
package org.talleto.ph;

public interface PackageSpecification {
}
