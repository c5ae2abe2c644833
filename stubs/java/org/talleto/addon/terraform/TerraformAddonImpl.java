// Stand-in for the product core: reads stored Terraform module archives and state files, with no HCL parser: block names are read by pattern.
package org.talleto.addon.terraform;

import org.springframework.stereotype.Component;
import org.talleto.api.repo.RepositoryService;
import org.talleto.repo.RepoPath;
import org.talleto.util.ArchiveUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@Component
public class TerraformAddonImpl implements TerraformAddon {
    private static final Pattern SUB_MODULE = Pattern.compile("(?:[^/]+/)?modules/([^/]+)/.*");
    private final RepositoryService repositoryService;

    public TerraformAddonImpl(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Override
    public TerraformMetadataInfo getTerraformMetadataIntoUiModel(RepoPath repoPath) {
        Map<String, byte[]> entries;
        try {
            entries = ArchiveUtils.entries(repoPath.getName(), repositoryService.getFileContent(repoPath));
        } catch (IOException e) {
            throw new UncheckedIOException("Not a readable Terraform module: " + repoPath, e);
        }
        // The root module's .tf files: those outside modules/ (and outside a single top folder, if any).
        String tf = entries.entrySet().stream()
                .filter(e -> e.getKey().endsWith(".tf") && !SUB_MODULE.matcher(e.getKey()).matches())
                .map(e -> new String(e.getValue(), StandardCharsets.UTF_8)).collect(Collectors.joining("\n"));
        TerraformMetadataInfo metadata = new TerraformMetadataInfo();
        metadata.setTerraformInfo(new TerraformInfo(repoPath.getName(),
                (int) entries.keySet().stream().filter(name -> name.endsWith(".tf")).count()));
        metadata.setSubModules(entries.keySet().stream().map(SUB_MODULE::matcher).filter(Matcher::matches)
                .map(m -> m.group(1)).distinct().toList());
        metadata.setModulesDependencies(blocks(tf, "module\\s+\"([^\"]+)\"\\s*\\{[^}]*?source\\s*=\\s*\"([^\"]*)\"",
                m -> new TerraformDependency(m.group(1), m.group(2))));
        metadata.setProvidersDependencies(blocks(tf, "provider\\s+\"([^\"]+)\"", m -> new TerraformDependency(m.group(1), null)));
        metadata.setInputs(blocks(tf, "variable\\s+\"([^\"]+)\"", m -> new TerraformInput(m.group(1))));
        metadata.setOutputs(blocks(tf, "output\\s+\"([^\"]+)\"", m -> new TerraformOutput(m.group(1))));
        metadata.setReadme(entries.entrySet().stream().filter(e -> e.getKey().matches("(?i)([^/]+/)?readme\\.md"))
                .map(e -> new String(e.getValue(), StandardCharsets.UTF_8)).findFirst().orElse(null));
        return metadata;
    }

    @Override
    public String getTerraformStateFileContent(RepoPath repoPath) {
        return new String(repositoryService.getFileContent(repoPath), StandardCharsets.UTF_8);
    }

    /** One value for each block that starts a line and matches the pattern, in file order. */
    private static <T> List<T> blocks(String tf, String regex, Function<MatchResult, T> block) {
        return Pattern.compile("(?m)^\\s*" + regex).matcher(tf).results().map(block).toList();
    }
}
