/*
 * Hex repository settings: a registry URL and a PEM-formatted public key, both with defaults.
 * Remote validation assigns the fields directly instead of going through the setters, and restores
 * the same literals whenever a value is null.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.typespecific;

import java.util.Optional;

import lombok.Getter;
import lombok.Setter;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.rest.common.exception.RepoConfigException;
import org.talleto.rest.common.util.JsonUtil;

@Getter
@Setter
public class HexTypeSpecificConfigModel extends TypeSpecificConfigModelBase {
    private String url = "https://repo.hex.pm";
    /**
     * The default key is a multi-line PEM block; the newline after each line, including the END
     * line, is part of the stored value.
     */
    private String hexPublicKey = "-----BEGIN PUBLIC KEY-----\n" +
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApqREcFDt5vV21JVe2QNB\n" +
            "Edvzk6w36aNFhVGWN5toNJRjRJ6m4hIuG4KaXtDWVLjnvct6MYMfqhC79HAGwyF+\n" +
            "IqR6Q6a5bbFSsImgBJwz1oadoVKD6ZNetAuCIK84cjMrEFRkELtEIPNHblCzUkkM\n" +
            "3rS9+DPlnfG8hBvGi6tvQIuZmXGCxF/73hU0/MyGhbmEjIKRtG6b0sJYKelRLTPW\n" +
            "XgK7s5pESgiwf2YC/2MGDXjAJfpfCd0RpLdvd4eRiXtVlE9qO9bND94E7PgQ/xqZ\n" +
            "J1i2xWFndWa6nfFnRxZmCStCOZWYYPlaxr+FZceFbpMwzTNs4g3d4tLNUcbKAIH4\n" +
            "0wIDAQAB\n" +
            "-----END PUBLIC KEY-----\n";

    @Override
    public RepoType getRepoType() {
        return RepoType.Hex;
    }

    @Override
    public String toString() {
        return JsonUtil.jsonToString(this);
    }

    /**
     * The fallbacks repeat the field initializers character for character, so a changed default
     * has to be edited in both places to keep new and repaired models alike. The base-class
     * token-authentication step is not invoked here.
     */
    @Override
    public void validateRemoteTypeSpecific() throws RepoConfigException {
        url = Optional.ofNullable(url).orElse("https://repo.hex.pm");
        hexPublicKey = Optional.ofNullable(hexPublicKey).orElse("-----BEGIN PUBLIC KEY-----\n" +
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApqREcFDt5vV21JVe2QNB\n" +
            "Edvzk6w36aNFhVGWN5toNJRjRJ6m4hIuG4KaXtDWVLjnvct6MYMfqhC79HAGwyF+\n" +
            "IqR6Q6a5bbFSsImgBJwz1oadoVKD6ZNetAuCIK84cjMrEFRkELtEIPNHblCzUkkM\n" +
            "3rS9+DPlnfG8hBvGi6tvQIuZmXGCxF/73hU0/MyGhbmEjIKRtG6b0sJYKelRLTPW\n" +
            "XgK7s5pESgiwf2YC/2MGDXjAJfpfCd0RpLdvd4eRiXtVlE9qO9bND94E7PgQ/xqZ\n" +
            "J1i2xWFndWa6nfFnRxZmCStCOZWYYPlaxr+FZceFbpMwzTNs4g3d4tLNUcbKAIH4\n" +
            "0wIDAQAB\n" +
            "-----END PUBLIC KEY-----\n");
    }
}
