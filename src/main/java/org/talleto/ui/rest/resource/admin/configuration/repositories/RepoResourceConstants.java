package org.talleto.ui.rest.resource.admin.configuration.repositories;

/**
 * Shared {@code @Path} constants for the repository admin REST resources.
 */
public interface RepoResourceConstants {

    String PATH_REPOSITORIES = "admin/repositories";

    String PATH_FEDERATED = PATH_REPOSITORIES + "/federatedRepo";

    String PATH_REPLICATION = PATH_REPOSITORIES + "/replication";
}
