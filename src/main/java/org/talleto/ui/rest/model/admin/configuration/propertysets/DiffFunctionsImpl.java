/*
 * Computes field-by-field differences between two AdminPropertiesModel instances for configuration
 * change tracking. Comparers are kept in a map keyed by simple class name and registered in an
 * instance initializer, so every new instance can answer diffFor and containsClass at once. The
 * predefined value list is compared through a separate property-level DiffFunctions, and its
 * result is nested into the outer result. Callers should check containsClass first, because
 * diffFor on an unregistered class gets null from the map and throws NullPointerException.
 */
package org.talleto.ui.rest.model.admin.configuration.propertysets;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.talleto.descriptor.property.PredefinedValue;
import org.jfrog.common.config.diff.DiffFunctions;
import org.jfrog.common.config.diff.DiffUtils;

public class DiffFunctionsImpl implements DiffFunctions {
    /**
     * Keys are simple class names, so two classes with the same simple name would share one entry.
     */
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult adminPropertiesModel(AdminPropertiesModel object, AdminPropertiesModel other) {
        // Passing false for testTriviallyEqual makes the builder compare every appended field even
        // when both objects are equal or identical.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("closedPredefinedValues", object.isClosedPredefinedValues(), other.isClosedPredefinedValues());
        db.append("multipleChoice", object.isMultipleChoice(), other.isMultipleChoice());
        db.append("name", object.getName(), other.getName());
        // Elements are paired through the getValue key function, and the collection result is
        // folded in under predefinedValues.
        DiffUtils.appendDiffResult(db, "predefinedValues",
                DiffUtils.diffCollection(propertyDiffFunctions, PredefinedValue.class, v -> v.getValue(),
                    object.getPredefinedValues(), other.getPredefinedValues()));
        return db.build();
    }

    /**
     * Declared before the initializer block, so it is already set when the lambda registered there
     * first calls adminPropertiesModel.
     */
    private DiffFunctions propertyDiffFunctions = new org.talleto.descriptor.property.DiffFunctionsImpl();

    {
        // The key must equal AdminPropertiesModel's simple name, or diffFor and containsClass will
        // not find it.
        diffFunctions.put("AdminPropertiesModel", (object, other) -> adminPropertiesModel((AdminPropertiesModel) object, (AdminPropertiesModel) other));
    }
}
