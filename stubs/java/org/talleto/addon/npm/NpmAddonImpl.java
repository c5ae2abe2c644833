// Stand-in for the product core: reads the package.json of a stored npm package.
package org.talleto.addon.npm;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.springframework.stereotype.Component;
import org.talleto.api.repo.RepositoryService;
import org.talleto.repo.RepoPath;
import org.talleto.util.ArchiveUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

@Component
public class NpmAddonImpl implements NpmAddon {
    private final RepositoryService repositoryService;

    public NpmAddonImpl(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Override
    public JsonNode getPackageJson(RepoPath tgzPath) {
        try {
            Map<String, byte[]> entries = ArchiveUtils.entries(tgzPath.getName(), repositoryService.getFileContent(tgzPath));
            byte[] json = entries.entrySet().stream().filter(e -> e.getKey().matches("[^/]+/package\\.json"))
                    .map(Map.Entry::getValue).findFirst().orElse(null);
            return json == null ? null : new ObjectMapper().readTree(json);
        } catch (IOException e) {
            throw new UncheckedIOException("Not a readable npm package: " + tgzPath, e);
        }
    }
}
