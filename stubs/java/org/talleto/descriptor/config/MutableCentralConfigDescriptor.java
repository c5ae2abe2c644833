// Stand-in for the product core: the central configuration (edit side; the maps it returns are live).
package org.talleto.descriptor.config;

public interface MutableCentralConfigDescriptor extends CentralConfigDescriptor {

    void setUrlBase(String urlBase);

    void setFileUploadMaxSizeMb(int fileUploadMaxSizeMb);
}
