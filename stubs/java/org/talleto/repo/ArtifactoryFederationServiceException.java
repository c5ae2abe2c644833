// Stand-in for the product core: a refusal from the federation service.
package org.talleto.repo;

public class ArtifactoryFederationServiceException extends RuntimeException {
    public ArtifactoryFederationServiceException(String message) {
        super(message);
    }
}
