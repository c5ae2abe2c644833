// Stand-in for the product core: the AQL fields an item query can test or include.
package org.talleto.aql.model;

public enum AqlPhysicalFieldEnum {
    itemRepo("repo"), itemPath("path"), itemName("name"), itemType("type"), propertyKey("@key"),
    propertyValue("@value"), statDownloads("stat.downloads");

    private final String signature;

    AqlPhysicalFieldEnum(String signature) {
        this.signature = signature;
    }

    public String signature() {
        return signature;
    }
}
