/*
 * Forwards demo-mode requests from the UI to an external Xray server and passes the answer back.
 * Each POST endpoint first checks the demo flag. It then builds a target URL from the configured
 * base URL plus a fixed path and hands the raw JSON body to getResponse. getResponse adds Basic
 * credentials and sends the body through the shared client from JcrXrayService. Missing
 * configuration (flag off, blank URL, blank credentials) becomes a BadRequestException before any
 * outbound call, and the remote status and body are returned as they are.
 */
package org.talleto.ui.rest.resource.jcr;

import jakarta.annotation.security.RolesAllowed;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.talleto.common.ConstantValues;
import org.talleto.rest.exception.BadRequestException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives a new resource per lookup, while the injected JcrXrayService stays one
 * shared bean, so all instances reuse the same HTTP client.
 */
@Path("jcr/xray")
@RolesAllowed({"user", "admin"})
@Component
@Scope("prototype")
public class JcrXrayResource {
    private static final Logger log = LoggerFactory.getLogger(JcrXrayResource.class);

    @Autowired
    private JcrXrayService jcrXrayService;

    @GET
    @Path("enabled")
    public Response enabled() {
        boolean enabled = ConstantValues.jcrXrayDemoEnabled.getBoolean();
        // The entity is a bare JSON boolean, so the UI can ask this before calling the POST
        // endpoints, which reject requests when it is false.
        return Response.ok().entity(enabled).build();
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Path("paginatedIssues")
    public Response paginatedIssues(String body,
                                    @QueryParam("direction") String direction,
                                    @QueryParam("num_of_rows") String num_of_rows,
                                    @QueryParam("order_by") String order_by,
                                    @QueryParam("page_num") String page_num) throws IOException {
        // The demo flag is checked first, so a disabled demo gets "not enabled" before the URL or
        // credential checks run.
        assertDemoMode();
        // Every query value is encoded before concatenation, so an order_by of "a&b" becomes
        // "a%26b" and stays one value instead of adding a parameter to the remote query.
        String url = getXrayUrl() + "/ui/component/details/paginatedIssues?direction=" + encode(direction) + "&num_of_rows=" + encode(num_of_rows) + "&order_by=" + encode(order_by) + "&page_num=" + encode(page_num);
        return getResponse(body, url);
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Path("issueDetails")
    public Response issueDetails(String body) throws IOException {
        assertDemoMode();
        String url = getXrayUrl() + "/ui/component/issueDetails";
        return getResponse(body, url);
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Path("impactPath")
    public Response impactPath(String body) throws IOException {
        assertDemoMode();
        // The type is fixed to security; the caller controls only the body.
        String url = getXrayUrl() + "/ui/impactPath?type=security";
        return getResponse(body, url);
    }

    /**
     * @return Jcr xray url
     */
    private String getXrayUrl() {
        String xrayUrl = ConstantValues.jcrXrayUrl.getString();
        // Blank covers null, empty and whitespace-only values, so "  " is rejected like an unset
        // URL.
        if (StringUtils.isBlank(xrayUrl)) {
            String message = "JCR Xray is not enabled, Xray URL is missing.";
            log.warn(message);
            throw new BadRequestException(message);
        }
        return xrayUrl;
    }

    /**
     * URL-encodes a query parameter value; a null value is kept as null.
     */
    private static String encode(String value) {
        // Form-style UTF-8 encoding turns "a b" into "a+b" and "é" into "%C3%A9".
        return value == null ? null : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private void assertDemoMode() {
        if (!ConstantValues.jcrXrayDemoEnabled.getBoolean()) {
            throw new BadRequestException("JCR Xray is not enabled");
        }
    }

    private Response getResponse(String body, String url) throws IOException {
        String creds = ConstantValues.jcrXrayCreds.getString();
        // Credentials are read and checked on each request, after the URL has already been built.
        if (StringUtils.isBlank(creds)) {
            String message = "JCR Xray is not enabled, Xray credentials are missing.";
            log.warn(message);
            throw new BadRequestException(message);
        }
        HttpPost httpPost = new HttpPost(url);

        // The configured value is encoded as it stands, so it must already have the user:password
        // form Basic auth expects; "u:p" becomes "dTpw".
        String encoding = Base64.getEncoder().encodeToString(creds.getBytes());
        httpPost.addHeader("Authorization", "Basic " + encoding);
        httpPost.addHeader("Content-Type", ContentType.APPLICATION_JSON.getMimeType());

        // The incoming body is forwarded verbatim as UTF-8, with no parsing or validation here.
        httpPost.setEntity(new StringEntity(body, StandardCharsets.UTF_8));
        CloseableHttpResponse response = jcrXrayService.getClient().execute(httpPost);
        // The remote status code is mirrored, and the content stream is handed to JAX-RS to write
        // out as the response body.
        return Response.status(response.getStatusLine().getStatusCode())
                .entity(response.getEntity().getContent())
                .build();
    }
}
