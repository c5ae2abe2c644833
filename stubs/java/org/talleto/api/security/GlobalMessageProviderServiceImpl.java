// Stand-in for the product core: the global messages, a JSON array of footer messages kept in configs under "globalMessages".
package org.talleto.api.security;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

import org.jfrog.common.JsonUtils;
import org.talleto.storage.fs.service.ConfigsService;
import org.talleto.ui.rest.service.state.FooterMessage;
import org.springframework.stereotype.Component;

@Component
public class GlobalMessageProviderServiceImpl implements GlobalMessageProviderService {
    private final ConfigsService configsService;

    public GlobalMessageProviderServiceImpl(ConfigsService configsService) {
        this.configsService = configsService;
    }

    @Override
    public List<FooterMessage> getGlobalMessages() {
        String json = configsService.getConfig("globalMessages");
        return json == null ? List.of() : JsonUtils.getInstance().readValueRef(json, new TypeReference<>() {});
    }
}
