// Stand-in for the product core: converts a Hugging Face ML repository to the new layout (the store holds nothing of the old one).
package org.talleto.addon.huggingfaceml;

import io.micrometer.core.instrument.MeterRegistry;
import org.talleto.api.repo.RepositoryService;
import org.talleto.api.security.SecurityService;
import org.talleto.aql.AqlService;

public class HuggingFaceLayoutConverter {
    private final RepositoryService repositoryService;

    public HuggingFaceLayoutConverter(RepositoryService repositoryService, AqlService aqlService,
            SecurityService securityService, MeterRegistry meterRegistry, boolean dryRun) {
        this.repositoryService = repositoryService;
    }

    public String convert(String repoKey) {
        return HuggingFaceLayouts.nothingToDo(repositoryService, repoKey, "convert");
    }
}
