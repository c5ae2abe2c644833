// Stand-in for the product core: a request to restore a repository's former layout.
package org.talleto.rest.common.model.restore;

import org.talleto.common.repo.PackageType;

public record RestoreLayoutRepo(String repoKey, PackageType packageType) {
}
