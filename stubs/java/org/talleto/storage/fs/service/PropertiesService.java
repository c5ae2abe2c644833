// Stand-in for the product core: the item properties service under the name the browse code imports.
package org.talleto.storage.fs.service;

public interface PropertiesService extends org.talleto.api.properties.PropertiesService {
}
