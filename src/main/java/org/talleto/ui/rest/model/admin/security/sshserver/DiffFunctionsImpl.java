/*
 * Computes field-by-field differences between two SshServer objects under the DiffFunctions
 * contract. The constructor registers one function keyed by the simple name "SshServer". diffFor
 * looks up a function by the given class's simple name, casts both arguments and builds the
 * result. containsClass reports whether that lookup will find a function.
 */
package org.talleto.ui.rest.model.admin.security.sshserver;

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
        // A class with no registered function gets null from the map, so callers use containsClass
        // before this call.
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    @Override
    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult sshServer(SshServer object, SshServer other) {
        // With trivial-equality testing off, each appended field is compared even when both
        // objects are equal, and each differing field becomes one Diff entry.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
            db.append("customUrlBase", object.getCustomUrlBase(), other.getCustomUrlBase());
        db.append("enableSshServer", object.isEnableSshServer(), other.isEnableSshServer());
        db.append("sshServerPort", object.getSshServerPort(), other.getSshServerPort());
        return db.build();
    }

    public DiffFunctionsImpl() {
        diffFunctions.put("SshServer", (object, other) -> sshServer((SshServer) object, (SshServer) other));
    }

}
