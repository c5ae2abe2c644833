package org.talleto.rest.common.model;

/**
 * Marks a model that carries uploaded file data.
 */
public interface FileData {
}
