/*
 * Converts the provider tree reported by BinaryProvidersService into nested
 * BinaryProviderInfoModel objects, keeping each provider's id, type, binary count and total size.
 */
package org.talleto.ui.rest.service.admin.advanced.storage;

import lombok.RequiredArgsConstructor;

import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.storage.binstore.BinaryProvidersService;
import org.talleto.storage.binstore.BinaryProvidersService.BinaryProviderInfo;
import org.talleto.ui.rest.model.admin.advanced.storage.BinaryProviderInfoModel;
import org.springframework.stereotype.Component;

/**
 * The binary provider chain, each provider with the number and total size of the binaries it holds.
 */
@Component
@RequiredArgsConstructor
public class GetBinaryProvidersInfoService implements RestService {
    private final BinaryProvidersService binaryProvidersService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        response.iModel(toModel(binaryProvidersService.getBinaryProvidersInfo()));
    }

    /**
     * Calls itself for every entry in next, so the model tree mirrors the provider chain to its
     * full depth. A provider whose next list is empty gets an empty providers list.
     */
    private static BinaryProviderInfoModel toModel(BinaryProviderInfo info) {
        BinaryProviderInfoModel model = new BinaryProviderInfoModel();
        model.setId(info.id());
        model.setType(info.type());
        model.setBinariesCount(info.binariesCount());
        model.setBinariesSize(info.binariesSize());
        // Stream.toList returns an unmodifiable list.
        model.setProviders(info.next().stream().map(GetBinaryProvidersInfoService::toModel).toList());
        return model;
    }
}
