/*
 * Immutable record linking a repository key to a project and resource entity.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.info;

import org.jfrog.access.client.project.ProjectResourceEntity;

public record ProjectRepo(String repoKey, String projectKey, ProjectResourceEntity resourceEntity) {}
