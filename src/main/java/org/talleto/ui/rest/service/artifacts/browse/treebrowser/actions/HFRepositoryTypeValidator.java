package org.talleto.ui.rest.service.artifacts.browse.treebrowser.actions;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.NonNull;
import lombok.experimental.UtilityClass;

import org.talleto.api.repo.RepositoryService;
import org.talleto.model.FederatedRepoConfig;
import org.talleto.model.RepoConfig;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.federated.FederatedMember;
import org.talleto.rest.common.service.RestResponse;

/**
 * Utility class for validating repository types in HFML services.
 * <p>
 * This class provides a unified way to validate repository types for HFML operations
 * such as migration and restore. It ensures that only supported repository types
 * are processed and that federated repositories are properly validated.
 */
@UtilityClass
public class HFRepositoryTypeValidator {

    /**
     * Result of a check. The message is null when valid and holds the text already sent to the
     * response when invalid.
     */
    public record ValidationResult(boolean valid, String message) {
    }
    /**
     * Validates if a repository is supported for HF ML operations.
     * <p>
     * This method performs the following validations:
     * <ul>
     *   <li>Checks if the repository type is in the supported types set</li>
     *   <li>For federated repositories, verifies that there are no active members</li>
     * </ul>
     *
     * @param repoConfig        The repository configuration to validate
     * @param supportedTypes    Set of supported repository types for the operation
     * @param operation         Name of the operation, used in error messages
     * @param repositoryService Repository service for looking up federated descriptors
     * @param response          REST response to send error messages
     * @return ValidationResult with valid=true if repository is supported, valid=false otherwise
     */
    public static ValidationResult validateRepository(
            @NonNull RepoConfig repoConfig,
            @NonNull Set<RepoDetailsType> supportedTypes,
            @NonNull String operation,
            @NonNull RepositoryService repositoryService,
            @NonNull RestResponse response) {

        String repoKey = repoConfig.getKey();
        RepoDetailsType repoType = repoConfig.getRepoType();

        // Check if repository type is supported
        if (!supportedTypes.contains(repoType)) {
            // VIRTUAL gets its own wording, but only when the caller's supported set leaves
            // VIRTUAL out.
            String errorMsg;
            if (repoType == RepoDetailsType.VIRTUAL) {
                errorMsg = String.format("Repository %s is virtual. Not supported.", repoKey);
            } else {
                errorMsg = String.format("Repository %s with type %s is not supported", repoKey, repoType);
            }
            // Every failing path writes the error to the response before returning, so callers
            // need only test valid().
            response.error(errorMsg);
            return invalid(errorMsg);
        }

        // Special validation for federated repositories
        if (repoType == RepoDetailsType.FEDERATED) {
            ValidationResult federatedValidation = validateFederatedRepository(
                    repoKey, operation, repositoryService, response);
            if (!federatedValidation.valid()) {
                return federatedValidation;
            }
        }

        return valid();
    }

    /**
     * Validates a federated repository for HF ML operations.
     * <p>
     * A federated repository cannot be used while it has enabled members.
     *
     * @param repoKey           Repository key
     * @param operation         Name of the operation, used in error messages
     * @param repositoryService Repository service for looking up federated descriptor
     * @param response          REST response to send error messages
     * @return ValidationResult with valid=true if federated repository is safe to use, valid=false otherwise
     */
    private static ValidationResult validateFederatedRepository(@NonNull String repoKey, @NonNull String operation, @NonNull RepositoryService repositoryService,
            @NonNull RestResponse response) {

        FederatedRepoConfig federatedRepoConfig = repositoryService.getFederatedRepoConfigByKey(repoKey);
        // A missing federated config is a failure, not a repository with no members.
        if (federatedRepoConfig == null) {
            String errorMsg = String.format("Failed to get federated descriptor for repository %s", repoKey);
            response.error(errorMsg);
            return invalid(errorMsg);
        }

        List<FederatedMember> federatedMembers = federatedRepoConfig.getRepoTypeConfig().getFederatedMembers();
        // A null or empty member list means no active members, so the repository passes.
        if (federatedMembers == null || federatedMembers.isEmpty()) {
            return valid();
        }

        // The set drops members with the same URL or template, so each is listed once. The message
        // order is unspecified.
        Set<String> activeMembers = new HashSet<>();
        for (FederatedMember federatedMember : federatedMembers) {
            if (federatedMember.isEnabled()) {
                activeMembers.add(federatedMember.getUrlOrTemplate());
            }
        }

        // Disabled members never block the operation. Only enabled ones are reported.
        if (!activeMembers.isEmpty()) {
            String errorMsg = String.format(
                    "Federated repository %s cannot be used in %s while it has active member(s): %s",
                    repoKey,
                    operation,
                    String.join(", ", activeMembers)
            );
            response.error(errorMsg);
            return invalid(errorMsg);
        }

        return valid();
    }

    /**
     * The message stays null on success.
     */
    public static ValidationResult valid() {
        return new ValidationResult(true, null);
    }

    public static ValidationResult invalid(String message) {
        return new ValidationResult(false, message);
    }
}
