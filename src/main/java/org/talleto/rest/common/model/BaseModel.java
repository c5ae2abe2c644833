package org.talleto.rest.common.model;

/**
 * Base of the UI models. Its toString() prints no fields, so a subclass that calls it hides its
 * own values.
 */
public class BaseModel implements RestModel {

    public BaseModel() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
