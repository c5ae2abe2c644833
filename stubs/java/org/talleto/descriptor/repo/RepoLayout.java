// Stand-in for the product core: a repository layout (how artifact paths are built).
package org.talleto.descriptor.repo;

import lombok.Getter;
import lombok.Setter;
import org.talleto.descriptor.Descriptor;

@Getter
@Setter
public class RepoLayout implements Descriptor {
    private String name;
    private String artifactPathPattern;
    private boolean distinctiveDescriptorPathPattern;
    private String descriptorPathPattern;
    private String folderIntegrationRevisionRegExp;
    private String fileIntegrationRevisionRegExp;
}
