package org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.properties;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.talleto.descriptor.property.PredefinedValue;
import org.talleto.descriptor.property.Property;
import org.jfrog.common.config.diff.DiffFunctions;
import org.jfrog.common.config.diff.DiffUtils;

public class DiffFunctionsImpl implements DiffFunctions {
    /**
     * Keyed by simple class name, so classes from different packages with the same simple name
     * share one entry.
     */
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions =new HashMap<>();

    /**
     * @param classObject The class of the object that we want to diff, class should be the same as object
     * @param object The object from the first Descriptor class
     * @param other The object from the second Descriptor Class
     * @param <T> The class type, should be the same in all input fields
     * @return DiffResult- the result between the object field and the other field
     */
    @Override
    public <T> DiffResult diffFor(Class<T> classObject, T object, T other) {
        // Call containsClass first. For an unregistered class, get returns null and apply throws
        // NullPointerException.
        return diffFunctions.get(classObject.getSimpleName()).apply(object, other);
    }

    /**
     * Check if class is supported
     *
     * @param classObject the class that we want to check
     * @param <T>         The class type of class
     * @return boolean, true if class is supported
     */
    @Override
    public <T> boolean containsClass(Class<T> classObject) {
        return diffFunctions.containsKey(classObject.getSimpleName());
    }

    private DiffResult repoProperty(RepoProperty object, RepoProperty other){
        // Passing false means every append is compared even when both objects are the same
        // instance. Both arguments must be non-null, or DiffBuilder rejects them.
        DiffBuilder db = new DiffBuilder( object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("closedPredefinedValues", object.isClosedPredefinedValues(), other.isClosedPredefinedValues());
        db.append("multipleChoice", object.isMultipleChoice(), other.isMultipleChoice());
        db.append("name", object.getName(), other.getName());
        // The element-level comparison is delegated to the descriptor-property DiffFunctionsImpl,
        // with getValue() passed as the selector for each element.
        DiffUtils.appendDiffResult(db, "predefinedValues", DiffUtils.diffCollection(
                propertyDiffFunctions,
                PredefinedValue.class,
                v->v.getValue(),
                object.getPredefinedValues(),
                other.getPredefinedValues()));
        return db.build();
    }

    private DiffResult repoPropertySet(RepoPropertySet object, RepoPropertySet other){
        DiffBuilder db = new DiffBuilder( object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("name", object.getName(), other.getName());
        // The element-level comparison is delegated the same way, with getName() as the selector
        // for each Property.
        DiffUtils.appendDiffResult(db, "properties", DiffUtils.diffCollection(
                propertyDiffFunctions,
                Property.class,
                v->v.getName(),
                object.getProperties(),
                other.getProperties()));
        db.append("visible", object.isVisible(), other.isVisible());
        return db.build();
    }


    /**
     * This initializer runs before the constructor body. The lambdas only read the field when they
     * are invoked.
     */
    private DiffFunctions propertyDiffFunctions = new org.talleto.descriptor.property.DiffFunctionsImpl();
    public DiffFunctionsImpl()
    {
        // The lambdas cast without checking, so a mismatched argument type throws
        // ClassCastException.
        this.diffFunctions.put("RepoProperty", (object, other) -> repoProperty((RepoProperty)object, (RepoProperty)other));
        this.diffFunctions.put("RepoPropertySet", (object, other) -> repoPropertySet((RepoPropertySet)object, (RepoPropertySet)other));
    }
}
