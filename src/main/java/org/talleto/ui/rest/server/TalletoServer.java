/*
 * Starts the server in a fixed order. The static block loads talleto.properties into system
 * properties and points slf4j-simple at the log file, before any logger exists. start then scans
 * and refreshes Spring, registers each bean type annotated with @Path as a Jersey resource
 * alongside the JSON, multipart, role, auth and error components, and serves it on Jetty. stop
 * shuts Jetty and then Spring.
 */
package org.talleto.ui.rest.server;

import jakarta.ws.rs.Path;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.filter.RolesAllowedDynamicFeature;
import org.glassfish.jersey.servlet.ServletContainer;
import org.talleto.api.context.ContextHelper;
import org.talleto.common.ArtifactoryHome;
import org.talleto.rest.common.util.JsonUtil;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

/**
 * Starts the UI REST server: the Spring context over org.talleto, and Jersey at /ui/* on Jetty.
 */
public class TalletoServer {
    // The log goes to <talleto.data.dir>/logs/talleto.log; slf4j-simple reads this once, with the first logger.
    static {
        // Settings must be loaded first, because the log directory below is resolved through them.
        try {
            loadSettings();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        File logs = ArtifactoryHome.get().getLogDir();
        System.setProperty("org.slf4j.simpleLogger.logFile", new File(logs, "talleto.log").getPath());
        System.setProperty("org.slf4j.simpleLogger.showDateTime", "true");
    }

    private final GenericWebApplicationContext context = new GenericWebApplicationContext();
    private Server jetty;

    public static void main(String[] args) throws Exception {
        // Integer.getInteger reads the system property that loadSettings may have filled from
        // talleto.properties. A value set on the command line takes precedence.
        new TalletoServer().start(Integer.getInteger("talleto.port")).join();
    }

    /**
     * Each setting of talleto.properties becomes a system property, unless one of that name is
     * set already.
     */
    private static void loadSettings() throws IOException {
        Properties defaults = new Properties();
        try (InputStream in = TalletoServer.class.getResourceAsStream("/talleto.properties")) {
            defaults.load(in);
        }
        defaults.stringPropertyNames().forEach(key -> {
            // An existing system property, for example one passed as -D, wins over the file's
            // value.
            if (System.getProperty(key) == null) {
                System.setProperty(key, defaults.getProperty(key));
            }
        });
    }

    public Server start(int port) throws Exception {
        ContextHelper.setContext(context);
        // Registers bean definitions for every component under org.talleto; refresh then creates
        // the singletons.
        new ClassPathBeanDefinitionScanner(context).scan("org.talleto");
        context.refresh();

        ResourceConfig config = new ResourceConfig();
        // Beans without @Path, such as ViewsResource, stay Spring beans but get no Jersey route.
        for (String name : context.getBeanDefinitionNames()) {
            Class<?> type = context.getType(name);
            if (type != null && type.isAnnotationPresent(Path.class)) {
                config.register(type);
            }
        }
        config.register(JacksonFeature.class);
        config.register(new ObjectMapperResolver(JsonUtil.mapper()));
        config.register(MultiPartFeature.class);
        config.register(RolesAllowedDynamicFeature.class);
        // Receives the context itself, so SecurityService is fetched per request from the
        // refreshed context.
        config.register(new AuthFilter(context));
        config.register(ErrorMapper.class);

        ServletContextHandler handler = new ServletContextHandler();
        handler.setContextPath("/");
        // jersey-spring6 takes the resources from the web application context of the servlet context
        context.setServletContext(handler.getServletContext());
        handler.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
        handler.addServlet(new ServletHolder(new ServletContainer(config)), "/ui/*");
        // Port 0 lets Jetty choose a free port; getPort then reports the one actually bound.
        jetty = new Server(port);
        jetty.setHandler(handler);
        jetty.start();
        return jetty;
    }

    public int getPort() {
        // Valid only after start has assigned jetty.
        return jetty.getURI().getPort();
    }

    public void stop() throws Exception {
        // Jetty stops first, so no request is still running while the Spring beans are closed.
        jetty.stop();
        context.close();
    }
}
