// Stand-in for the product core: reads the package.json of a stored npm package.
package org.talleto.addon.npm;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.springframework.stereotype.Component;
import org.talleto.api.repo.RepositoryService;
import org.talleto.repo.RepoPath;
import org.talleto.repo.RepoPathFactory;
import org.talleto.util.ArchiveUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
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
            byte[] json = packageEntry(tgzPath, "package\\.json");
            return json == null ? null : new ObjectMapper().readTree(json);
        } catch (IOException e) {
            throw new UncheckedIOException("Not a readable npm package: " + tgzPath, e);
        }
    }

    @Override
    public String getReadme(String path) {
        try {
            byte[] readme = packageEntry(RepoPathFactory.create(path), "(?i)readme[^/]*");
            return readme == null ? "" : new String(readme, StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    /** The content of the first entry right under the package folder whose name matches, or null. */
    private byte[] packageEntry(RepoPath tgzPath, String nameRegex) throws IOException {
        Map<String, byte[]> entries = ArchiveUtils.entries(tgzPath.getName(), repositoryService.getFileContent(tgzPath));
        return entries.entrySet().stream().filter(e -> e.getKey().matches("[^/]+/" + nameRegex))
                .map(Map.Entry::getValue).findFirst().orElse(null);
    }
}
