// Stand-in for the product core: the central configuration, stored as XML in configs ("central") and mirrored to repository_config.
package org.talleto.api.config;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionTemplate;
import org.talleto.descriptor.config.CentralConfigDescriptor;
import org.talleto.descriptor.config.CentralConfigDescriptorImpl;
import org.talleto.descriptor.config.MutableCentralConfigDescriptor;
import org.talleto.descriptor.repo.FederatedRepoDescriptor;
import org.talleto.descriptor.repo.ReleaseBundlesRepoDescriptor;
import org.talleto.descriptor.repo.RemoteRepoDescriptor;
import org.talleto.descriptor.repo.RepoDescriptor;
import org.talleto.descriptor.repo.VirtualRepoDescriptor;
import org.talleto.repo.RepoDetailsType;
import org.talleto.storage.fs.service.ConfigsService;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

@Component
public class CentralConfigServiceImpl implements CentralConfigService {
    static final String CONFIG_NAME = "central";
    private static final XmlMapper XML = (XmlMapper) new XmlMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .enable(SerializationFeature.INDENT_OUTPUT)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    private final ConfigsService configsService;
    private final JdbcTemplate jdbc;
    private final TransactionTemplate tx;
    private volatile CentralConfigDescriptorImpl descriptor;

    public CentralConfigServiceImpl(ConfigsService configsService, JdbcTemplate jdbc, TransactionTemplate tx) {
        this.configsService = configsService;
        this.jdbc = jdbc;
        this.tx = tx;
        String xml = configsService.getConfig(CONFIG_NAME);
        if (xml != null) {
            descriptor = parse(xml);
        } else {
            try (InputStream in = new ClassPathResource("central-config-default.xml").getInputStream()) {
                save(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the default central configuration", e);
            }
        }
    }

    @Override
    public CentralConfigDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public MutableCentralConfigDescriptor getMutableDescriptor() {
        return parse(getConfigXml());
    }

    @Override
    public void saveEditedDescriptorAndReload(CentralConfigDescriptor edited) {
        // A copy, so that later edits of the caller's object do not leak into the current configuration.
        save(parse(toXml(edited)));
    }

    @Override
    public String getConfigXml() {
        return toXml(descriptor);
    }

    @Override
    public void setConfigXml(String xml) {
        save(parse(xml));
    }

    private static CentralConfigDescriptorImpl parse(String xml) {
        try {
            XMLStreamReader root = XML.getFactory().getXMLInputFactory().createXMLStreamReader(new StringReader(xml));
            if (root.nextTag() != XMLStreamConstants.START_ELEMENT || !"config".equals(root.getLocalName())) {
                throw new IllegalArgumentException("Invalid central configuration: the root element is not <config>");
            }
            CentralConfigDescriptorImpl parsed = XML.readValue(xml, CentralConfigDescriptorImpl.class);
            parsed.linkVirtualRepositories();
            return parsed;
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Invalid central configuration: " + e.getOriginalMessage(), e);
        } catch (XMLStreamException e) {
            throw new IllegalArgumentException("Invalid central configuration: " + e.getMessage(), e);
        }
    }

    private static String toXml(Object value) {
        try {
            return XML.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void save(CentralConfigDescriptorImpl updated) {
        Map<String, String> before = new HashMap<>();
        if (descriptor != null) {
            descriptor.getAllRepositories().forEach(r -> before.put(r.getKey(), toXml(r)));
        }
        long now = System.currentTimeMillis();
        tx.executeWithoutResult(status -> {
            configsService.addOrUpdateConfig(CONFIG_NAME, toXml(updated));
            Map<String, long[]> times = new HashMap<>();
            jdbc.query("select repository_key, created, modified from repository_config",
                    rs -> { times.put(rs.getString(1), new long[]{rs.getLong(2), rs.getLong(3)}); });
            jdbc.update("delete from repository_config");
            for (RepoDescriptor repo : updated.getAllRepositories()) {
                long[] old = times.get(repo.getKey());
                boolean unchanged = old != null && toXml(repo).equals(before.get(repo.getKey()));
                jdbc.update("insert into repository_config (repository_key, type, package_type, modified, created) values (?, ?, ?, ?, ?)",
                        repo.getKey(), detailsType(repo).typeNameLowercase(), repo.getType().getType(),
                        unchanged ? old[1] : now, old != null ? old[0] : now);
            }
        });
        descriptor = updated;
    }

    static RepoDetailsType detailsType(RepoDescriptor repo) {
        return switch (repo) {
            case VirtualRepoDescriptor v -> RepoDetailsType.VIRTUAL;
            case RemoteRepoDescriptor r -> RepoDetailsType.REMOTE;
            case FederatedRepoDescriptor f -> RepoDetailsType.FEDERATED;
            case ReleaseBundlesRepoDescriptor b -> RepoDetailsType.RELEASE_BUNDLE;
            default -> RepoDetailsType.LOCAL;
        };
    }

    @Override
    public String format(long time) {
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME
                .format(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()));
    }
}
