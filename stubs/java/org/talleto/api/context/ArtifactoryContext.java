// Stand-in for the product core: the application context seen by the UI layer.
package org.talleto.api.context;

import org.springframework.context.ApplicationContext;
import org.talleto.api.config.CentralConfigService;
import org.talleto.api.config.RepositoryConfigService;
import org.talleto.api.repo.RepositoryService;
import org.talleto.api.security.AuthorizationService;
import org.talleto.common.ArtifactoryHome;

import java.util.Map;

public class ArtifactoryContext {
    private final ApplicationContext applicationContext;

    ArtifactoryContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public <T> T beanForType(Class<T> type) {
        return applicationContext.getBean(type);
    }

    public <T> Map<String, T> beansForType(Class<T> type) {
        return applicationContext.getBeansOfType(type);
    }

    public CentralConfigService getCentralConfig() {
        return beanForType(CentralConfigService.class);
    }

    public RepositoryService getRepositoryService() {
        return beanForType(RepositoryService.class);
    }

    public RepositoryConfigService getRepositoryConfigService() {
        return beanForType(RepositoryConfigService.class);
    }

    public AuthorizationService getAuthorizationService() {
        return beanForType(AuthorizationService.class);
    }

    public ArtifactoryHome getArtifactoryHome() {
        return ArtifactoryHome.get();
    }
}
