// Stand-in for the product core: the core addon, naming this server's build.
package org.talleto.addon;

import org.springframework.stereotype.Component;

import java.util.Objects;

@Component
public class CoreAddonsImpl implements CoreAddons {

    @Override
    public String getListBrowsingVersion() {
        return "Talleto/" + Objects.requireNonNullElse(getClass().getPackage().getImplementationVersion(), "dev");
    }
}
