// Stand-in for the product core: the shared base of the object mappers (only named in mapper annotations).
package org.talleto.mapper;

public class ArtifactoryBaseMapper {
}
