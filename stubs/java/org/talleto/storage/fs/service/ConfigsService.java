// Stand-in for the product core: named configuration documents kept in the database.
package org.talleto.storage.fs.service;

public interface ConfigsService {

    boolean hasConfig(String name);

    /** The stored text, or null. */
    String getConfig(String name);

    void addOrUpdateConfig(String name, String data);
}
