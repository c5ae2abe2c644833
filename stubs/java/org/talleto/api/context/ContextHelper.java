// Stand-in for the product core: the static access to the application context.
package org.talleto.api.context;

import org.springframework.context.ApplicationContext;

public final class ContextHelper {
    private static volatile ArtifactoryContext context;

    private ContextHelper() {
    }

    /** Called by main with the Spring context before refresh(). */
    public static void setContext(ApplicationContext applicationContext) {
        context = applicationContext == null ? null : new ArtifactoryContext(applicationContext);
    }

    public static ArtifactoryContext get() {
        return context;
    }
}
