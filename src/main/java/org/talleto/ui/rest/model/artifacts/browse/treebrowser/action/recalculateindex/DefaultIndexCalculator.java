/*
 * Handles reindexing for package types that have no dedicated calculator. It turns the JSON type
 * id into a PackageType and delegates to a PackageRepoIndexCalculatorService bean fetched from the
 * context. Failures are translated into HTTP exceptions by category.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.action.recalculateindex;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.jfrog.ph.acl.exception.PackageException;
import com.jfrog.ph.acl.service.PackageRepoIndexCalculatorService;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.ClientErrorException;
import jakarta.ws.rs.InternalServerErrorException;

import org.talleto.api.context.ContextHelper;
import org.talleto.common.repo.PackageType;

/**
 * The default calculator which uses Packages Handler service to perform the operation
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, visible = true)
public class DefaultIndexCalculator extends BaseIndexCalculator {

    /**
     * Set from the JSON type id, which the annotation keeps visible to the bean. It is upper-cased
     * before lookup, so "alpine" resolves to ALPINE.
     */
    private String type;

    @Override
    public void calculateIndex() throws Exception {
        try {
            // If type is null, toUpperCase throws a NullPointerException, which reaches the final
            // catch and becomes an internal server error.
            PackageType packageType = PackageType.valueOf(type.toUpperCase());
            PackageRepoIndexCalculatorService indexCalculator =
                    ContextHelper.get().beanForType(PackageRepoIndexCalculatorService.class);
            indexCalculator.reindex(packageType, getRepoKey());
        } catch (PackageException | ClientErrorException ex) {
            throw ex;
        } catch (IllegalArgumentException ex) {
            throw new BadRequestException("Package " + type + " does not support reindex", ex);
        } catch (Exception ex) {
            throw new InternalServerErrorException("Unexpected error", ex);
        }
    }

    public void setType(String type) {
        this.type = type;
    }
}
