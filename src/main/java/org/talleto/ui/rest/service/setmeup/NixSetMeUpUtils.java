/*
 * Helpers for Nix set-me-up: one turns a stored Ed25519 key pair into a trusted-public-keys entry,
 * the other pulls a repository key out of a remote URL. Neither throws on bad input; both return
 * an empty result, Optional.empty or null, and log parse failures at debug level.
 */
package org.talleto.ui.rest.service.setmeup;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.talleto.descriptor.repo.KeyPairDescriptor;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;

@Slf4j
@UtilityClass
public class NixSetMeUpUtils {

    /**
     * SPKI DER layout for Ed25519 public keys:
     * [12-byte AlgorithmIdentifier header]
     * [32-byte raw public key]
     * Total: 44 bytes.
     */
    private static final int ED25519_SPKI_HEADER_LEN = 12;
    private static final int ED25519_RAW_KEY_LEN     = 32;
    private static final int ED25519_SPKI_TOTAL_LEN  = ED25519_SPKI_HEADER_LEN + ED25519_RAW_KEY_LEN; // 44

    /**
     * Converts a stored PEM SubjectPublicKeyInfo public key into Nix's
     * {@code trusted-public-keys} format: {@code <key-name>:<base64-raw-32-bytes>}.
     * Returns {@link Optional#empty()} for non-ED25519 keys, missing aliases, or corrupt PEM.
     */
    public static Optional<String> toNixTrustedPublicKey(KeyPairDescriptor keyPair) {
        // Any null key pair, a key type other than ED25519, or a blank public key or alias ends
        // early with an empty result.
        if (keyPair == null
                || !"ED25519".equals(keyPair.getKeyType())
                || StringUtils.isBlank(keyPair.getPublicKey())
                || StringUtils.isBlank(keyPair.getAlias())) {
            return Optional.empty();
        }
        // Try-with-resources closes the reader; only the first PEM block in the stored text is
        // read.
        try (PemReader reader = new PemReader(new StringReader(keyPair.getPublicKey()))) {
            PemObject pem = reader.readPemObject();
            // readPemObject gives null when the text holds no PEM block at all.
            if (pem == null) {
                log.debug("Failed to read public key PEM for key pair '{}'", keyPair.getKey());
                return Optional.empty();
            }
            byte[] spki = pem.getContent();
            // Only exactly 44 bytes are accepted, since that is the fixed 12-byte header plus a
            // 32-byte key; any other length is treated as not an Ed25519 key.
            if (spki.length != ED25519_SPKI_TOTAL_LEN) {
                log.debug("Unexpected SPKI length {} for key pair '{}', expected {}",
                        spki.length, keyPair.getKey(), ED25519_SPKI_TOTAL_LEN);
                return Optional.empty();
            }
            // Copies bytes 12 to 43, the 32 raw key bytes; Base64 turns 32 bytes into 44
            // characters ending in one padding '='.
            byte[] raw = Arrays.copyOfRange(spki, ED25519_SPKI_HEADER_LEN, spki.length);
            return Optional.of(keyPair.getAlias() + ":" + Base64.getEncoder().encodeToString(raw));
        } catch (IOException | RuntimeException e) {
            log.debug("Failed to parse public key PEM for key pair '{}': {}", keyPair.getKey(), e.getMessage());
            return Optional.empty();
        }
    }

    /** Extracts the repo key (last path segment) from a URL. */
    public static String extractRepoKeyFromUrl(String url) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        try {
            // getPath may be null for a URI without a hierarchical path, and isBlank below covers
            // that case as well.
            String path = new URI(url).getPath();
            if (StringUtils.isBlank(path) || path.equals("/")) {
                return null;
            }
            // One trailing slash is removed first, so /artifactory/nix-local/ and
            // /artifactory/nix-local both give nix-local.
            String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            int lastSlash = trimmed.lastIndexOf('/');
            // With no slash left, as in a relative URL like nix-local, the whole path is the key.
            return lastSlash >= 0 ? trimmed.substring(lastSlash + 1) : trimmed;
        } catch (URISyntaxException e) {
            log.debug("Could not parse remote URL '{}': {}", url, e.getMessage());
            return null;
        }
    }
}
