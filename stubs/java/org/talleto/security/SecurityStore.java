// Stand-in for the product core: keeps the security XML document in the configs table.
package org.talleto.security;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import jakarta.annotation.PostConstruct;
import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;
import org.talleto.descriptor.security.SecurityDescriptor;

/**
 * Readers get the current document and must not change it; every change goes through {@link #update}
 * or {@link #importXml}, which save a new document and then swap it in.
 */
@Component
public class SecurityStore {
    public static final PasswordEncoder PASSWORDS = new BCryptPasswordEncoder();
    private static final String ROW = "security";
    private static final XmlMapper XML = (XmlMapper) new XmlMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .enable(SerializationFeature.INDENT_OUTPUT);

    @Autowired
    private JdbcTemplate jdbcTemplate;
    private volatile SecurityDescriptor current;

    @PostConstruct
    synchronized void load() {
        List<String> rows = jdbcTemplate.queryForList("select data from configs where name = ?", String.class, ROW);
        if (!rows.isEmpty()) {
            current = parse(rows.get(0));
            return;
        }
        String password = System.getProperty("talleto.admin.password");
        if (StringUtils.isBlank(password)) {
            throw new IllegalStateException("talleto.admin.password is not set: no first admin can be created");
        }
        UserInfo admin = new UserInfo("admin");
        admin.setPassword(PASSWORDS.encode(password));
        admin.setAdmin(true);
        SecurityDescriptor first = new SecurityDescriptor();
        first.getUsers().add(admin);
        save(first);
    }

    public SecurityDescriptor get() {
        return current;
    }

    /** Applies the change to a copy of the document, saves the copy and makes it current. */
    public synchronized void update(Consumer<SecurityDescriptor> change) {
        SecurityDescriptor copy = parse(toXml(current));
        change.accept(copy);
        save(copy);
    }

    public String exportXml() {
        return toXml(current);
    }

    /** Replaces all security data; unreadable XML throws IllegalArgumentException and changes nothing. */
    public synchronized void importXml(String xml) {
        save(parse(xml));
    }

    private void save(SecurityDescriptor descriptor) {
        jdbcTemplate.update("insert into configs (name, data) values (?, ?) on conflict (name) do update set data = excluded.data",
                ROW, toXml(descriptor));
        current = descriptor;
    }

    private static SecurityDescriptor parse(String xml) {
        try {
            SecurityDescriptor descriptor = XML.readValue(StringUtils.defaultString(xml), SecurityDescriptor.class);
            if (descriptor == null) {
                throw new IllegalArgumentException("Empty security descriptor");
            }
            return descriptor;
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid security descriptor: " + e.getMessage(), e);
        }
    }

    private static String toXml(SecurityDescriptor descriptor) {
        try {
            return XML.writeValueAsString(descriptor);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
