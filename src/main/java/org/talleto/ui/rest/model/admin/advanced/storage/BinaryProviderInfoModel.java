package org.talleto.ui.rest.model.admin.advanced.storage;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.rest.common.model.RestModel;

/**
 * One binary provider of the chain with what it holds; {@code providers} are the ones it hands
 * on to.
 */
@Data
@NoArgsConstructor
public class BinaryProviderInfoModel implements RestModel {
    private String id;
    private String type;
    private long binariesCount;
    private long binariesSize;
    private List<BinaryProviderInfoModel> providers = List.of();
}
