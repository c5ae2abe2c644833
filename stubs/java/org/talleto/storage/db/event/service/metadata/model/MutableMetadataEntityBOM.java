// Stand-in for the product core: the package metadata (type, id, name, version) of a stored file.
package org.talleto.storage.db.event.service.metadata.model;

import lombok.Data;

@Data
public class MutableMetadataEntityBOM {
    private String packageType;
    private String pkgid;
    private String name;
    private String version;
}
