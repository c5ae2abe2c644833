// Stand-in for the product core: imports release bundle archives into the store.
package org.talleto.addon.release.bundle;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.talleto.addon.release.bundle.airgap.AirGapReleaseBundleException;
import org.talleto.addon.release.bundle.airgap.AirGapReleaseBundleValidationException;
import org.talleto.api.config.CentralConfigService;
import org.talleto.storage.db.NodeStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@Component
public class ReleaseBundleAddonImpl implements ReleaseBundleAddon {
    private static final String MANIFEST = "manifest.json";
    private final CentralConfigService centralConfigService;
    private final NodeStore nodeStore;

    public ReleaseBundleAddonImpl(CentralConfigService centralConfigService, NodeStore nodeStore) {
        this.centralConfigService = centralConfigService;
        this.nodeStore = nodeStore;
    }

    @Override
    public void airGapReleaseBundleImport(InputStream archive, boolean dryRun) throws AirGapReleaseBundleException {
        if (archive == null) {
            throw new AirGapReleaseBundleValidationException("No release bundle archive was sent");
        }
        Map<String, byte[]> files = new LinkedHashMap<>();
        byte[] manifest = null;
        try (ZipInputStream zip = new ZipInputStream(archive)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                String name = StringUtils.removeStart(entry.getName(), "/");
                if (entry.isDirectory()) {
                    continue;
                }
                if (name.contains("..")) {
                    throw new AirGapReleaseBundleValidationException("Illegal entry path: " + name);
                }
                if (MANIFEST.equals(name)) {
                    manifest = zip.readAllBytes();
                } else {
                    files.put(name, zip.readAllBytes());
                }
            }
        } catch (IOException e) {
            throw new AirGapReleaseBundleValidationException("Not a readable release bundle archive: " + e.getMessage());
        }
        if (manifest == null) {
            throw new AirGapReleaseBundleValidationException("Not a release bundle archive: " + MANIFEST + " is missing");
        }
        String bundlePath = bundlePath(manifest);
        String repoKey = centralConfigService.getDescriptor().getReleaseBundlesRepositoriesMap().keySet().stream()
                .findFirst().orElseThrow(() -> new AirGapReleaseBundleException("No release bundles repository"));
        if (nodeStore.item(repoKey, bundlePath) != null) {
            throw new AirGapReleaseBundleValidationException("Release bundle " + bundlePath + " already exists");
        }
        if (!dryRun) {
            files.forEach((path, content) -> nodeStore.putFile(repoKey, bundlePath + "/" + path, content, Map.of()));
        }
    }

    private static String bundlePath(byte[] manifest) throws AirGapReleaseBundleValidationException {
        try {
            JsonNode json = new ObjectMapper().readTree(manifest);
            String name = json.path("name").asText("");
            String version = json.path("version").asText("");
            if (!name.matches("[\\w.-]+") || !version.matches("[\\w.-]+")) {
                throw new AirGapReleaseBundleValidationException("The manifest needs a name and a version");
            }
            return name + "/" + version;
        } catch (IOException e) {
            throw new AirGapReleaseBundleValidationException("Unreadable manifest: " + e.getMessage());
        }
    }
}
