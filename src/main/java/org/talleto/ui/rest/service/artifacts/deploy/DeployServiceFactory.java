/*
 * Declares accessors that Spring's @Lookup support overrides, so each call fetches the upload,
 * bundle, deploy, cancel-upload or multi-deploy service bean from the container rather than
 * reading a field set once.
 */
package org.talleto.ui.rest.service.artifacts.deploy;

import org.springframework.beans.factory.annotation.Lookup;

public abstract class DeployServiceFactory {

    @Lookup
    public abstract ArtifactUploadService artifactUpload();

    @Lookup
    public abstract ArtifactDeployBundleService artifactDeployBundle();

    @Lookup
    public abstract ArtifactDeployService deployArtifact();

    @Lookup
    public abstract CancelArtifactUpload cancelArtifactUpload();

    @Lookup
    public abstract ArtifactMultiDeployService artifactMultiDeploy();
}
