/*
 * Computes field-by-field differences between two Proxy configurations. The only comparer is
 * registered in an instance initializer under the simple class name "Proxy", and diffFor looks it
 * up by the simple name of the class passed in. Eleven named fields are appended, so a change to
 * any of them shows up in the result. A class with no entry makes the map return null, so diffFor
 * throws NullPointerException unless containsClass was checked first.
 */
package org.talleto.ui.rest.model.admin.configuration.proxy;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jfrog.common.config.diff.DiffFunctions;

public class DiffFunctionsImpl implements DiffFunctions {
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult proxy(Proxy object, Proxy other) {
        // With testTriviallyEqual false, every field is still compared even when the two proxies
        // are equal, so the result always reflects each appended field.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("domain", object.getDomain(), other.getDomain());
        db.append("host", object.getHost(), other.getHost());
        db.append("key", object.getKey(), other.getKey());
        db.append("ntHost", object.getNtHost(), other.getNtHost());
        db.append("password", object.getPassword(), other.getPassword());
        db.append("platformDefault", object.isPlatformDefault(), other.isPlatformDefault());
        db.append("port", object.getPort(), other.getPort());
        // Collection-valued fields are compared as whole values, with no per-element matching.
        db.append("redirectedToHosts", object.getRedirectedToHosts(), other.getRedirectedToHosts());
        db.append("services", object.getServices(), other.getServices());
        db.append("shouldUpdateRemotes", object.isShouldUpdateRemotes(), other.isShouldUpdateRemotes());
        db.append("username", object.getUsername(), other.getUsername());
        return db.build();
    }

    {
        // Runs in each constructor call after the map field is initialized, since initializers run
        // in textual order.
        diffFunctions.put("Proxy", (object, other) -> proxy((Proxy) object, (Proxy) other));
    }
}
