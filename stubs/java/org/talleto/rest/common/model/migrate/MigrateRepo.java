// Stand-in for the product core: a request to migrate a repository's layout.
package org.talleto.rest.common.model.migrate;

import org.talleto.common.repo.PackageType;

public record MigrateRepo(String repoKey, PackageType packageType) {
}
