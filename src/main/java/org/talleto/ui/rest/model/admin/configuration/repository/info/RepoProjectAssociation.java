/*
 * Defines six constants combining assigned, shared and unassigned association states.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.info;

public enum RepoProjectAssociation {
    ALL,
    UN_ASSIGNED_AND_NOT_SHARED,
    ASSIGNED,
    UN_ASSIGNED,
    SHARED,
    ASSIGNED_AND_SHARED
}
