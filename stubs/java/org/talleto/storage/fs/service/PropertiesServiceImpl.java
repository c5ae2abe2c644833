// Stand-in for the product core: the item properties service.
package org.talleto.storage.fs.service;

import org.springframework.stereotype.Component;

@Component
public class PropertiesServiceImpl implements PropertiesService {
}
