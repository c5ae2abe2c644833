// Stand-in for the product core: whether passwords may, must or must not be sent encrypted.
package org.talleto.descriptor.security;

public enum EncryptionPolicy {
    SUPPORTED, REQUIRED, UNSUPPORTED
}
