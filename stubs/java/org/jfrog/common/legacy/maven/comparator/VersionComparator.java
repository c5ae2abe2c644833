// Stand-in for the product core: the maker's libraries: compares version strings.
package org.jfrog.common.legacy.maven.comparator;

import java.util.Comparator;

public interface VersionComparator extends Comparator<String> {
}
