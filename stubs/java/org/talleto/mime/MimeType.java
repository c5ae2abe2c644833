// Stand-in for the product core: the content type of a file, as told by its name.
package org.talleto.mime;

public record MimeType(String type, boolean archive) {

    public boolean isArchive() {
        return archive;
    }
}
