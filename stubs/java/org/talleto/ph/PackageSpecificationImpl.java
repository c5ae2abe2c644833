// Stand-in for the product core: the package handlers' specification of package layouts.
package org.talleto.ph;

import org.springframework.stereotype.Component;

@Component
public class PackageSpecificationImpl implements PackageSpecification {
}
