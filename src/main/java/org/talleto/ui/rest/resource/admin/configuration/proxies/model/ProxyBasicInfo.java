/*
 * Turns a JAX-RS Response holding a JSON proxy list into key and platform-default pairs for the
 * UI. toBasicInfo reads the entity's string form with the shared Jackson mapper and maps each
 * Proxy through the record builder, keeping list order.
 */
package org.talleto.ui.rest.resource.admin.configuration.proxies.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.core.Response;

import java.util.List;

import lombok.Builder;
import lombok.extern.slf4j.Slf4j;

import org.talleto.rest.common.model.RestModel;
import org.talleto.ui.rest.model.admin.configuration.proxy.Proxy;

@Slf4j
@Builder
public record ProxyBasicInfo(String key, boolean platformDefault) implements RestModel {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * The anonymous subclass keeps the full List<Proxy> type at runtime, which a plain class
     * literal would lose to erasure.
     */
    private static final TypeReference<List<Proxy>> PROXY_LIST_TYPE = new TypeReference<>() {
    };

    public static List<ProxyBasicInfo> toBasicInfo(Response response) {
        if (response == null || response.getEntity() == null) {
            return List.of();
        }
        try {
            List<Proxy> proxies = MAPPER.readValue(response.getEntity().toString(), PROXY_LIST_TYPE);
            return proxies.stream()
                    .map(proxy -> ProxyBasicInfo.builder()
                            .key(proxy.getKey())
                            .platformDefault(proxy.isPlatformDefault())
                            .build())
                    .toList();
        } catch (JsonProcessingException e) {
            // A parse failure is logged and yields an empty list rather than propagating.
            log.warn("Failed to parse proxy response for basic info conversion", e);
            return List.of();
        }
    }
}
