package org.talleto.rest.common.model;

/**
 * Marks a model that a REST service answers with.
 */
public interface RestModel {
}
