// Stand-in for the product core: the server's home (data) directory.
package org.talleto.common;

import java.io.File;

public class ArtifactoryHome {
    private static final ArtifactoryHome INSTANCE = new ArtifactoryHome();

    public static ArtifactoryHome get() {
        return INSTANCE;
    }

    public File getDataDir() {
        return new File(System.getProperty("talleto.data.dir", "data"));
    }

    /** The directory that imports (e.g. release bundles) are read from; created on demand. */
    public File getImportDir() {
        File dir = new File(getDataDir(), "import");
        dir.mkdirs();
        return dir;
    }

    /** The directory the server writes its log files to; created on demand. */
    public File getLogDir() {
        File dir = new File(getDataDir(), "logs");
        dir.mkdirs();
        return dir;
    }
}
