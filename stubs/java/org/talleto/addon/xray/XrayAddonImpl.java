// Stand-in for the product core: Xray is enabled when talleto.jcrXrayUrl is set and alive when that URL answers; the stand-in Xray reports no version, so any live one is valid.
package org.talleto.addon.xray;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.talleto.common.ConstantValues;
import org.springframework.stereotype.Component;

@Component
public class XrayAddonImpl implements XrayAddon {

    @Override
    public boolean isXrayEnabled() {
        return StringUtils.isNotBlank(ConstantValues.jcrXrayUrl.getString());
    }

    @Override
    public boolean isXrayAliveByHeartbeat() {
        if (!isXrayEnabled()) {
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) URI.create(ConstantValues.jcrXrayUrl.getString()).toURL()
                    .openConnection();
            connection.setConnectTimeout(ConstantValues.xrayClientConnectionTimeoutMillis.getInt());
            connection.setReadTimeout(ConstantValues.xrayClientNormalSocketTimeoutMillis.getInt());
            try {
                return connection.getResponseCode() < HttpStatus.SC_INTERNAL_SERVER_ERROR;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean isXrayVersionValidByHeartbeat() {
        return isXrayAliveByHeartbeat();
    }
}
