// Stand-in for the product core: this server is the only node of its cluster.
package org.talleto.addon.ha;

import org.springframework.stereotype.Component;

import java.util.List;

@Component
public class HaCommonAddonImpl implements HaCommonAddon {

    @Override
    public <T> List<T> propagateBrowseImportDirectory(Class<T> responseType) {
        return List.of();
    }
}
