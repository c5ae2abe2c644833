/*
 * Computes field-by-field differences between two Backup objects under the DiffFunctions contract.
 * The constructor registers one function keyed by the simple name "Backup". diffFor finds a
 * function by the passed class's simple name, casts both arguments to Backup and builds the
 * result. containsClass tells callers whether that lookup will succeed, so they can check it
 * before calling diffFor.
 */
package org.talleto.ui.rest.model.admin.services.backups;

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
        // A class with no registered function gets null from the map, so this throws
        // NullPointerException unless containsClass was checked first.
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    @Override
    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult backup(Backup object, Backup other) {
        // Trivial-equality testing is off, so every appended field is compared even when both
        // Backup objects are equal. Each field whose two values differ adds one Diff entry, in the
        // order appended below.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("createArchive", object.isCreateArchive(), other.isCreateArchive());
        db.append("cronExp", object.getCronExp(), other.getCronExp());
        db.append("enabled", object.isEnabled(), other.isEnabled());
        db.append("excludeNewRepositories", object.isExcludeNewRepositories(), other.isExcludeNewRepositories());
        // Both excludeRepos and excludedRepositories are compared, so a change in either one shows
        // up as its own entry.
        db.append("excludeRepos", object.getExcludeRepos(), other.getExcludeRepos());
        db.append("excludedRepositories", object.getExcludedRepositories(), other.getExcludedRepositories());
        db.append("exportMissionControl", object.isExportMissionControl(), other.isExportMissionControl());
        db.append("includeRepos", object.getIncludeRepos(), other.getIncludeRepos());
        db.append("incremental", object.isIncremental(), other.isIncremental());
        db.append("key", object.getKey(), other.getKey());
        db.append("precalculate", object.isPrecalculate(), other.isPrecalculate());
        db.append("retentionPeriodHours", object.getRetentionPeriodHours(), other.getRetentionPeriodHours());
        db.append("sendMailOnError", object.isSendMailOnError(), other.isSendMailOnError());
        return db.build();
    }

    public DiffFunctionsImpl() {
        // The lookup uses only the simple name, so any class whose getSimpleName() is "Backup"
        // maps to this function and is cast to Backup.
        diffFunctions.put("Backup", (object, other) -> backup((Backup) object, (Backup) other));
    }

}
