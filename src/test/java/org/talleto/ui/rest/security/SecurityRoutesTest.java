/*
 * Tests the security REST routes through the TestServer HTTP helpers: the key pair lifecycle, key
 * pair verification, access token listing and revocation, and the HTTP SSO settings. Each key pair
 * test makes fresh Ed25519 keys with the JDK generator and sends them as PEM text inside JSON
 * built by pairJson. The token test puts its token straight into SecurityStore through the
 * application context before it calls any route. The SSO test puts the earlier settings back in a
 * finally block, so later tests see the server as it was.
 */
package org.talleto.ui.rest.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talleto.ui.rest.TestServer.ADMIN;
import static org.talleto.ui.rest.TestServer.call;
import static org.talleto.ui.rest.TestServer.get;

import com.fasterxml.jackson.databind.ObjectMapper;
import java.net.http.HttpResponse;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.talleto.api.context.ContextHelper;
import org.talleto.security.SecurityStore;
import org.talleto.security.access.TokenInfo;
import org.talleto.ui.rest.TestServer;

class SecurityRoutesTest {
    /**
     * Used both to build request bodies and to parse response bodies.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Builds PEM text from the key's encoded form as MIME base64, with 64-character lines joined
     * by "\n" and a trailing newline; the download check compares the server's body with this
     * exact string, so the line length and the final newline matter.
     */
    private static String pem(String type, Key key) {
        return "-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(key.getEncoded())
                + "\n-----END " + type + "-----\n";
    }

    /**
     * Takes the public key from one pair and the private key from another, so the verify test can
     * send a mismatched pair; the alias is name + "-alias", which the download filename check
     * relies on.
     */
    private static String pairJson(String name, KeyPair publicOf, KeyPair privateOf) throws Exception {
        return JSON.writeValueAsString(Map.of("pairName", name, "pairType", "ED25519", "alias", name + "-alias",
                "publicKey", pem("PUBLIC KEY", publicOf.getPublic()), "privateKey", pem("PRIVATE KEY", privateOf.getPrivate())));
    }

    @Test
    void keyPairIsCreatedListedDownloadedUpdatedAndDeleted() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
        String body = pairJson("sec-test-ed", pair, pair);
        assertEquals(200, call("POST", "security/keyPairs", ADMIN, body).statusCode());
        // The same body posted again must fail with 400 and "already exists", so pair names are
        // unique.
        HttpResponse<String> duplicate = call("POST", "security/keyPairs", ADMIN, body);
        assertEquals(400, duplicate.statusCode());
        assertTrue(duplicate.body().contains("already exists"), duplicate.body());

        assertTrue(get("security/keyPairs?type=ED25519").body().contains("\"pairName\":\"sec-test-ed\""));
        assertFalse(get("security/keyPairs?type=RSA").body().contains("sec-test-ed"));
        HttpResponse<String> one = get("security/keyPairs/sec-test-ed");
        assertEquals("ED25519", JSON.readTree(one.body()).get("pairType").asText());
        // Fetching a single pair answers with privateKey as JSON null, even though one was
        // uploaded.
        assertTrue(JSON.readTree(one.body()).get("privateKey").isNull());

        HttpResponse<String> download = get("security/keyPairs/sec-test-ed/public");
        assertEquals(pem("PUBLIC KEY", pair.getPublic()), download.body());
        // The filename comes from the alias, "sec-test-ed-alias", not from the pair name.
        assertEquals("attachment; filename=sec-test-ed-alias.pem", download.headers().firstValue("Content-Disposition").orElse(null));

        // The body carries only pairName and alias; the next check shows the alias was changed.
        assertEquals(200, call("PUT", "security/keyPairs", ADMIN, "{\"pairName\":\"sec-test-ed\",\"alias\":\"renamed\"}").statusCode());
        assertTrue(get("security/keyPairs/sec-test-ed").body().contains("\"alias\":\"renamed\""));

        // Delete takes a JSON array of pair objects; afterwards fetching the name answers 400, not
        // 404.
        assertEquals(200, call("POST", "security/keyPairs/delete", ADMIN, "[{\"pairName\":\"sec-test-ed\"}]").statusCode());
        assertEquals(400, get("security/keyPairs/sec-test-ed").statusCode());
    }

    @Test
    void verifyTellsMatchingMismatchedAndMalformedKeys() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
        KeyPair other = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
        // Pair "v" is not stored first, so verify works from the request body alone.
        assertEquals(200, call("POST", "security/keyPairs/verify", ADMIN, pairJson("v", pair, pair)).statusCode());
        HttpResponse<String> mismatch = call("POST", "security/keyPairs/verify", ADMIN, pairJson("v", pair, other));
        assertEquals(400, mismatch.statusCode());
        assertTrue(mismatch.body().contains("was not verified"), mismatch.body());
        // Strings that are not PEM give 400 as well.
        assertEquals(400, call("POST", "security/keyPairs/verify", ADMIN, "{\"pairName\":\"v\",\"publicKey\":\"x\",\"privateKey\":\"y\"}").statusCode());
    }

    @Test
    void tokenFromTheSecurityDataIsListedAndRevoked() throws Exception {
        TestServer.base();
        TokenInfo token = new TokenInfo();
        token.setTokenId("sec-test-token");
        token.setSubject("admin");
        token.setScope("applied-permissions/admin");
        token.setIssuedAt(1000);
        // Earlier copies of the id are removed before the add, so a rerun leaves exactly one token
        // with this id.
        ContextHelper.get().beanForType(SecurityStore.class).update(d -> {
            d.getTokens().removeIf(t -> t.getTokenId().equals(token.getTokenId()));
            d.getTokens().add(token);
        });

        String list = get("admin/security/accesstokens/tokens").body();
        // Only a prefix ending after issuedAt is checked, because the listed entry goes on with
        // fields the test does not set.
        assertTrue(list.contains(
                "{\"tokenId\":\"sec-test-token\",\"subject\":\"admin\",\"scope\":\"applied-permissions/admin\",\"issuedAt\":1000,"), list);
        assertEquals(200, call("POST", "admin/security/accesstokens/revokeTokens", ADMIN, "[\"sec-test-token\"]").statusCode());
        assertFalse(get("admin/security/accesstokens/tokens").body().contains("sec-test-token"));

        // A second revoke of the same id fails with 400, and the body names the id.
        HttpResponse<String> unknown = call("POST", "admin/security/accesstokens/revokeTokens", ADMIN, "[\"sec-test-token\"]");
        assertEquals(400, unknown.statusCode());
        assertTrue(unknown.body().contains("sec-test-token"), unknown.body());
    }

    @Test
    void httpSsoRoundTrips() throws Exception {
        String before = get("httpsso").body();
        // The fields are in the order the server writes them back, because the GET below is
        // compared as a whole string.
        String sent = "{\"httpSsoProxied\":true,\"allowUserToAccessProfile\":false,\"remoteUserRequestVariable\":\"X_SEC_TEST\","
                + "\"syncLdapGroups\":true,\"noAutoUserCreation\":true}";
        try {
            assertEquals(200, call("PUT", "httpsso", ADMIN, sent).statusCode());
            assertEquals(sent, get("httpsso").body());
            // noAutoUserCreation true is stored in the security descriptor as autoCreateUser
            // false, the opposite flag.
            assertTrue(get("securitydescriptor").body().contains("<autoCreateUser>false</autoCreateUser>"));
        } finally {
            // Restores the captured settings; the status of this call is not checked.
            call("PUT", "httpsso", ADMIN, before);
        }
    }
}
