// Stand-in for the product core: the checksum kinds and their hex lengths.
package org.talleto.checksum;

public enum ChecksumType {
    sha1(40), md5(32), sha256(64);

    private final int length;

    ChecksumType(int length) {
        this.length = length;
    }

    public int length() {
        return length;
    }

    /** Whether the text is a hex checksum of this kind. */
    public boolean isValid(String checksum) {
        return checksum != null && checksum.length() == length && checksum.matches("[0-9a-fA-F]+");
    }
}
