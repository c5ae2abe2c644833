/*
 * Computes field-by-field differences between two layout models. The constructor fills a map from
 * simple class name to a diff function, with one entry for LayoutConfigViewModel and one for
 * RepositoryLayoutModel. diffFor looks up the entry for the given class and applies it.
 * containsClass lets a caller test for an entry before calling diffFor. Each function appends the
 * compared fields to a DiffBuilder and returns the built DiffResult.
 */
package org.talleto.ui.rest.model.admin.configuration.layouts;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jfrog.common.config.diff.DiffFunctions;

public class DiffFunctionsImpl implements DiffFunctions {
    /**
     * Keyed by Class.getSimpleName(), not by the Class itself, and filled only in the constructor.
     */
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    @Override
    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        // For a class with no entry, get returns null and apply throws NullPointerException, so
        // callers should check containsClass first.
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult layoutConfigViewModel(LayoutConfigViewModel object, LayoutConfigViewModel other) {
        // The false argument turns off DiffBuilder's trivially-equal shortcut, so each appended
        // field is compared even when the two objects are equal.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);

        db.append("artifactPathPattern", object.getArtifactPathPattern(), other.getArtifactPathPattern());
        db.append("descriptorPathPattern", object.getDescriptorPathPattern(), other.getDescriptorPathPattern());
        db.append("distinctiveDescriptorPathPattern", object.isDistinctiveDescriptorPathPattern(),
                other.isDistinctiveDescriptorPathPattern());
        db.append("fileIntegrationRevisionRegExp", object.getFileIntegrationRevisionRegExp(),
                other.getFileIntegrationRevisionRegExp());
        db.append("folderIntegrationRevisionRegExp", object.getFolderIntegrationRevisionRegExp(),
                other.getFolderIntegrationRevisionRegExp());
        db.append("name", object.getName(), other.getName());
        // Only the LayoutConfigViewModel diff compares pathToTest; the RepositoryLayoutModel diff
        // stops after name.
        db.append("pathToTest", object.getPathToTest(), other.getPathToTest());
        return db.build();
    }

    /**
     * Compares the same pattern, regexp and name fields as the view-model diff, minus pathToTest.
     */
    private DiffResult repositoryLayoutModel(RepositoryLayoutModel object, RepositoryLayoutModel other) {
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("artifactPathPattern", object.getArtifactPathPattern(), other.getArtifactPathPattern());
        db.append("descriptorPathPattern", object.getDescriptorPathPattern(), other.getDescriptorPathPattern());
        db.append("distinctiveDescriptorPathPattern", object.isDistinctiveDescriptorPathPattern(),
                other.isDistinctiveDescriptorPathPattern());
        db.append("fileIntegrationRevisionRegExp", object.getFileIntegrationRevisionRegExp(),
                other.getFileIntegrationRevisionRegExp());
        db.append("folderIntegrationRevisionRegExp", object.getFolderIntegrationRevisionRegExp(),
                other.getFolderIntegrationRevisionRegExp());
        db.append("name", object.getName(), other.getName());

        return db.build();
    }

    /**
     * Each lambda casts its Object arguments to the concrete type, so passing objects of another
     * type throws ClassCastException.
     */
    public DiffFunctionsImpl() {
        diffFunctions.put("LayoutConfigViewModel",
                (object, other) -> this.layoutConfigViewModel((LayoutConfigViewModel) object,
                        (LayoutConfigViewModel) other));
        diffFunctions.put("RepositoryLayoutModel",
                (object, other) -> this.repositoryLayoutModel((RepositoryLayoutModel) object,
                        (RepositoryLayoutModel) other));
    }
}
