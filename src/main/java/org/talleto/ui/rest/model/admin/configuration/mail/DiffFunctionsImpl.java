/*
 * Computes field-by-field differences between two MailServer models. The constructor registers one
 * diff function under the simple name "MailServer". diffFor dispatches through that map by the
 * class's simple name. containsClass reports whether such an entry exists.
 */
package org.talleto.ui.rest.model.admin.configuration.mail;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jfrog.common.config.diff.DiffFunctions;

public class DiffFunctionsImpl implements DiffFunctions {
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    @Override
    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        // Any class whose simple name is not "MailServer" finds no entry and fails with
        // NullPointerException, so callers should check containsClass first.
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult mailServer(MailServer object, MailServer other) {
        // The false argument disables the trivially-equal shortcut, so every field below is
        // compared even for equal objects.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);

        db.append("artifactoryUrl", object.getArtifactoryUrl(), other.getArtifactoryUrl());
        db.append("enabled", object.isEnabled(), other.isEnabled());
        db.append("from", object.getFrom(), other.getFrom());
        db.append("host", object.getHost(), other.getHost());
        db.append("password", object.getPassword(), other.getPassword());
        db.append("port", object.getPort(), other.getPort());
        db.append("ssl", object.isSsl(), other.isSsl());
        db.append("subjectPrefix", object.getSubjectPrefix(), other.getSubjectPrefix());
        db.append("testReceipt", object.getTestReceipt(), other.getTestReceipt());
        db.append("tls", object.isTls(), other.isTls());
        db.append("username", object.getUsername(), other.getUsername());

        return db.build();
    }

    public DiffFunctionsImpl() {
        // The casts in the lambda mean that passing non-MailServer arguments throws
        // ClassCastException.
        diffFunctions.put("MailServer",
                (object, other) -> this.mailServer((MailServer) object, (MailServer) other));
    }
}
