package org.talleto.rest.common.model;

/**
 * A model whose answer is a file.
 */
public interface FileModel extends RestModel {

    Object getFileResource();
}
