/*
 * Manages key pairs for admins: list all, fetch one, create, verify, update, bulk delete, and read
 * a public key. Each endpoint picks a service from the injected factory and runs it through
 * runService with the request body or path value. The factory is constructor-injected and final.
 */
package org.talleto.ui.rest.resource.admin.security.keys;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.List;

import org.talleto.api.rest.keys.KeyPairModel;
import org.talleto.rest.common.resource.BaseResource;
import org.talleto.ui.rest.model.admin.security.keys.KeyPairIModel;
import org.talleto.ui.rest.service.admin.security.keys.keypairs.KeyPairsServiceFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Path("security/keyPairs")
@Component
@RolesAllowed({"admin"})
@Scope("prototype")
public class KeyPairsUIResource extends BaseResource {

    private final KeyPairsServiceFactory keyPairsServiceFactory;

    @Autowired
    public KeyPairsUIResource(KeyPairsServiceFactory keyPairsServiceFactory) {
        this.keyPairsServiceFactory = keyPairsServiceFactory;
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAllKeys() {
        return runService(keyPairsServiceFactory.getAllKeyPairsService());
    }

    // The .+ pattern lets the key pair name contain slashes. For "x/public", the route below wins,
    // because JAX-RS prefers templates with more literal characters.
    @GET
    @Path("{keyPair: .+}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getKeyInfoById(@PathParam("keyPair") String keyPair) {
        return runService(keyPairsServiceFactory.getKeyPairService(), keyPair);
    }

    // Deletion uses POST on a fixed "delete" path so that it can carry a JSON list body. This
    // keeps it apart from the unpathed create POST.
    @POST
    @Path("delete")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response deleteKeysById(List<KeyPairIModel> keyPairs) {
        return runService(keyPairsServiceFactory.deleteKeyPairsService(), keyPairs);
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response createKey(KeyPairModel keyPairModel) {
        return runService(keyPairsServiceFactory.createKeyPairService(), keyPairModel);
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    @Path("verify")
    public Response verify(KeyPairModel keyPairModel) {
        return runService(keyPairsServiceFactory.verifyKeyPairService(), keyPairModel);
    }

    // This method-level role list overrides the class-level admin-only rule, so ordinary users can
    // also read a public key. The name segment here cannot contain a slash.
    @GET
    @Path("{keyPair}/public")
    @Produces(MediaType.APPLICATION_JSON)
    @RolesAllowed({"user", "admin"})
    public Response getPublicKey(@PathParam("keyPair") String keyPair) {
        return runService(keyPairsServiceFactory.getPublicKey(), keyPair);
    }

    // PUT replaces an existing key pair from the body; which pair is chosen is left to the update
    // service.
    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response updateKey(KeyPairModel keyPairModel) {
        return runService(keyPairsServiceFactory.updateKeyPairService(), keyPairModel);
    }

}
