/*
 * Routes remote-repo validation to the package-specific validator registered for the config's
 * package type. The routing map is built once, in the constructor, from every
 * RemoteRepoPackageSpecificValidator bean in the context. It also parses the comma-separated
 * package lists, held in ConstantValues, that enable validation on repository create and on
 * update.
 */
package org.talleto.ui.rest.service.admin.configuration.repositories.util.validator;

import jakarta.annotation.Nonnull;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.talleto.api.context.ContextHelper;
import org.talleto.common.ConstantValues;
import org.talleto.descriptor.config.MutableCentralConfigDescriptor;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.RemoteRepoConfig;
import org.talleto.rest.common.exception.RepoConfigException;
import org.talleto.ui.rest.model.admin.configuration.repository.remote.RemoteRepositoryConfigModel;
import org.springframework.stereotype.Component;

@Component
public class RemoteRepoPackageValidator {

    /**
     * EnumMap keyed by RepoType; when two beans report the same type, the one iterated later
     * replaces the earlier.
     */
    private final Map<RepoType, RemoteRepoPackageSpecificValidator> packageTypeToValidatorMap;

    public RemoteRepoPackageValidator() {
        // Runs in the constructor, so only validator beans the context can supply at construction
        // time are registered.
        Collection<RemoteRepoPackageSpecificValidator> remoteRepoPackageSpecificValidators = ContextHelper.get().beansForType(RemoteRepoPackageSpecificValidator.class).values();
        packageTypeToValidatorMap = new EnumMap<>(RepoType.class);
        for (RemoteRepoPackageSpecificValidator validator : remoteRepoPackageSpecificValidators) {
            packageTypeToValidatorMap.put(validator.getRepoType(), validator);
        }
    }

    public void validate(RemoteRepoConfig remoteRepoConfig,
                         MutableCentralConfigDescriptor configDescriptor,
                         RemoteRepositoryConfigModel model) throws RepoConfigException {
        RemoteRepoPackageSpecificValidator validator = packageTypeToValidatorMap.get(remoteRepoConfig.getPackageType());
        // The selected validator's RepoConfigException propagates unchanged to the caller.
        validator.validate(remoteRepoConfig, configDescriptor, model);
    }

    @Nonnull
    public List<String> getRemoteRepoCreateValidationEnabledPackages() {
        // Example: " Cargo, ,NuGet " splits into three parts, is trimmed, drops the blank one and
        // is lower-cased to ["cargo", "nuget"]. The property is read on every call, and toList
        // returns an unmodifiable list.
        return Arrays.stream(ConstantValues.remoteRepoCreateValidationEnabledPackages.getString().split(","))
                .map(StringUtils::trim)
                .filter(StringUtils::isNotBlank)
                .map(String::toLowerCase)
                .toList();
    }

    @Nonnull
    public List<String> getRemoteRepoUpdateValidationEnabledPackages() {
        // Same parsing as the create list, applied to the update-validation property.
        return Arrays.stream(ConstantValues.remoteRepoUpdateValidationEnabledPackages.getString().split(","))
                .map(StringUtils::trim)
                .filter(StringUtils::isNotBlank)
                .map(String::toLowerCase)
                .toList();
    }

}
