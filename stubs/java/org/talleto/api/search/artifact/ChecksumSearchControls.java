// Stand-in for the product core: a search by checksums.
package org.talleto.api.search.artifact;

import java.util.EnumMap;
import java.util.Map;

import lombok.Getter;

import org.talleto.api.search.SearchControlsBase;
import org.talleto.checksum.ChecksumType;

@Getter
public class ChecksumSearchControls extends SearchControlsBase {
    private final Map<ChecksumType, String> checksums = new EnumMap<>(ChecksumType.class);

    public void addChecksum(ChecksumType type, String value) {
        checksums.put(type, value);
    }
}
