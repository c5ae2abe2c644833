// Stand-in for the product core: reads the pubspec.yaml of a stored Pub package archive.
package org.talleto.addon.pub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import org.springframework.stereotype.Component;
import org.talleto.api.repo.RepositoryService;
import org.talleto.repo.RepoPath;
import org.talleto.util.ArchiveUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.StreamSupport;

@Component
public class PubAddonImpl implements PubAddon {
    private static final ObjectMapper YAML = new ObjectMapper(new YAMLFactory());
    private final RepositoryService repositoryService;

    public PubAddonImpl(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Override
    public PubMetadataInfo getPubMetadataToUiModel(RepoPath repoPath) {
        PubMetadataInfo metadata = new PubMetadataInfo();
        try {
            byte[] pubspec = ArchiveUtils.entries(repoPath.getName(), repositoryService.getFileContent(repoPath))
                    .entrySet().stream().filter(e -> e.getKey().matches("(\\./)?pubspec\\.yaml"))
                    .map(Map.Entry::getValue).findFirst().orElse(null);
            if (pubspec == null) {
                return metadata;
            }
            JsonNode yaml = YAML.readTree(pubspec);
            metadata.setInfo(new PubInfo(text(yaml.get("name")), text(yaml.get("version")),
                    text(yaml.get("description")), text(yaml.get("homepage"))));
            metadata.setDependencies(entries(yaml.get("dependencies"), PubDependencyMetadataInfo::new));
            metadata.setDevDependencies(entries(yaml.get("dev_dependencies"), PubDependencyMetadataInfo::new));
            metadata.setEnvironment(entries(yaml.get("environment"), PubEnvironmentMetadataInfo::new));
            return metadata;
        } catch (IOException e) {
            throw new UncheckedIOException("Not a readable Pub package: " + repoPath, e);
        }
    }

    /** Each field of the mapping as name and value (a nested mapping, such as a git or path source, as written). */
    private static <T> List<T> entries(JsonNode map, BiFunction<String, String, T> entry) {
        if (map == null || !map.isObject()) {
            return List.of();
        }
        return StreamSupport.stream(((Iterable<Map.Entry<String, JsonNode>>) map::fields).spliterator(), false)
                .map(e -> entry.apply(e.getKey(), text(e.getValue()))).toList();
    }

    private static String text(JsonNode node) {
        return node == null || node.isNull() ? null : node.isValueNode() ? node.asText() : node.toString();
    }
}
