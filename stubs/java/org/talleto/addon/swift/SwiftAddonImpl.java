// Stand-in for the product core: reads the Package.swift of a stored Swift source release.
package org.talleto.addon.swift;

import org.springframework.stereotype.Component;
import org.talleto.api.repo.RepositoryService;
import org.talleto.repo.RepoPath;
import org.talleto.util.ArchiveUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Component
public class SwiftAddonImpl implements SwiftAddon {
    private static final Pattern NAME = Pattern.compile("name:\\s*\"([^\"]+)\"");
    private static final Pattern TOOLS = Pattern.compile("swift-tools-version:\\s*([\\d.]+)");
    private final RepositoryService repositoryService;

    public SwiftAddonImpl(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Override
    public Map<String, String> getReleaseInfo(RepoPath releasePath) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("version", releasePath.getName().replaceFirst("\\.zip$", ""));
        try {
            ArchiveUtils.entries(releasePath.getName(), repositoryService.getFileContent(releasePath)).entrySet().stream()
                    .filter(e -> e.getKey().matches("([^/]+/)?Package\\.swift")).findFirst().ifPresent(e -> {
                        String manifest = new String(e.getValue(), StandardCharsets.UTF_8);
                        info.put("name", first(NAME.matcher(manifest)));
                        info.put("toolsVersion", first(TOOLS.matcher(manifest)));
                    });
        } catch (IOException e) {
            throw new UncheckedIOException("Not a readable Swift release: " + releasePath, e);
        }
        return info;
    }

    private static String first(Matcher matcher) {
        return matcher.find() ? matcher.group(1) : null;
    }
}
