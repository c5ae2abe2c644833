// Stand-in for the product core: the item properties service (no member is called by the code brought in yet).
package org.talleto.storage.fs.service;

public interface PropertiesService {
}
