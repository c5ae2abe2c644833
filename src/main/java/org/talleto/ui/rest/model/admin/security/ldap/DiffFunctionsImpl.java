/*
 * Computes field-by-field differences between two LDAP group models or two LDAP setting models
 * using the commons-lang DiffBuilder. The constructor registers one comparison function per model
 * class in a map keyed by simple class name. containsClass checks that map, and diffFor dispatches
 * through it, casting the untyped arguments back to the model type. Setting diffs hand their
 * nested search pattern to a separate descriptor-level DiffFunctions instance that is created in
 * the constructor.
 */
package org.talleto.ui.rest.model.admin.security.ldap;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.talleto.descriptor.security.ldap.SearchPattern;
import org.jfrog.common.config.diff.DiffFunctions;
import org.jfrog.common.config.diff.DiffUtils;

public class DiffFunctionsImpl implements org.jfrog.common.config.diff.DiffFunctions {

    /**
     * Keys are simple class names, matching what containsClass and diffFor derive from the Class
     * argument.
     */
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    @Override
    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        // Callers should check containsClass first: for an unregistered class get returns null and
        // apply throws NullPointerException.
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    @Override
    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }



	private DiffResult ldapGroupModel(LdapGroupModel object, LdapGroupModel other) {
        // Passing false for testTriviallyEqual makes the builder compare every appended field even
        // when both objects are the same or equal.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("descriptionAttribute", object.getDescriptionAttribute(), other.getDescriptionAttribute());
        db.append("enabledLdap", object.getEnabledLdap(), other.getEnabledLdap());
        db.append("filter", object.getFilter(), other.getFilter());
        db.append("forceAttributeSearch", object.isForceAttributeSearch(), other.isForceAttributeSearch());
        db.append("groupBaseDn", object.getGroupBaseDn(), other.getGroupBaseDn());
        db.append("groupMemberAttribute", object.getGroupMemberAttribute(), other.getGroupMemberAttribute());
        db.append("groupNameAttribute", object.getGroupNameAttribute(), other.getGroupNameAttribute());
        db.append("name", object.getName(), other.getName());
        // The strategy is compared only by its type, and a null strategy is read as an empty
        // string so that nothing null is dereferenced.
        db.append("strategy", object.getStrategy()==null?"":object.getStrategy().getType(), other.getStrategy()==null?"":other.getStrategy().getType());
        db.append("subTree", object.isSubTree(), other.isSubTree());
        return db.build();
    }

	private DiffResult ldapSettingModel(LdapSettingModel object, LdapSettingModel other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("allowUserToAccessProfile", object.isAllowUserToAccessProfile(), other.isAllowUserToAccessProfile());
        db.append("autoCreateUser", object.isAutoCreateUser(), other.isAutoCreateUser());
        db.append("emailAttribute", object.getEmailAttribute(), other.getEmailAttribute());
        db.append("enabled", object.isEnabled(), other.isEnabled());
        db.append("key", object.getKey(), other.getKey());
        db.append("ldapPoisoningProtection", object.getLdapPoisoningProtection(), other.getLdapPoisoningProtection());
        db.append("ldapUrl", object.getLdapUrl(), other.getLdapUrl());
        db.append("pagingSupportEnabled", object.isPagingSupportEnabled(), other.isPagingSupportEnabled());
        // The nested search pattern is diffed by the descriptor-level functions, and its result is
        // added under the name search rather than compared as one value.
        DiffUtils.appendDiffResult(db, "search", DiffUtils.diffInternalClass(ldapDiffFunctions, SearchPattern.class, object.getSearch(), other.getSearch()));
        db.append("testPassword", object.getTestPassword(), other.getTestPassword());
        db.append("testUsername", object.getTestUsername(), other.getTestUsername());
        db.append("userDnPattern", object.getUserDnPattern(), other.getUserDnPattern());
        return db.build();
    }

    private DiffFunctions ldapDiffFunctions;

    public DiffFunctionsImpl() {
        this.ldapDiffFunctions = new org.talleto.descriptor.security.ldap.DiffFunctionsImpl();

        // These keys must equal the models' simple class names, or lookups from diffFor and
        // containsClass will miss them.
        diffFunctions.put("LdapGroupModel", (object, other) -> ldapGroupModel((LdapGroupModel) object, (LdapGroupModel) other));
        diffFunctions.put("LdapSettingModel", (object, other) -> ldapSettingModel((LdapSettingModel) object, (LdapSettingModel) other));
    }

}
