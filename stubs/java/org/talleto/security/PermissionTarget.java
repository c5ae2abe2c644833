// Stand-in for the product core: a repository permission target (repos, path patterns, entries).
package org.talleto.security;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import lombok.Data;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.AntPathMatcher;

@Data
public class PermissionTarget {
    /** Repo key that stands for every repository. */
    public static final String ANY = "ANY";
    private static final AntPathMatcher MATCHER = new AntPathMatcher();

    private String name;
    @JacksonXmlElementWrapper(localName = "repoKeys")
    @JacksonXmlProperty(localName = "repoKey")
    private Set<String> repoKeys = new LinkedHashSet<>();
    @JacksonXmlElementWrapper(localName = "includes")
    @JacksonXmlProperty(localName = "include")
    private List<String> includes = new ArrayList<>(List.of("**"));
    @JacksonXmlElementWrapper(localName = "excludes")
    @JacksonXmlProperty(localName = "exclude")
    private List<String> excludes = new ArrayList<>();
    @JacksonXmlElementWrapper(localName = "aces")
    @JacksonXmlProperty(localName = "ace")
    private List<AceInfo> aces = new ArrayList<>();

    /** A target on a remote repository also covers its "-cache". */
    public boolean coversRepo(String repoKey) {
        return repoKeys.contains(ANY) || repoKeys.contains(repoKey)
                || repoKeys.contains(StringUtils.removeEnd(repoKey, "-cache"));
    }

    public boolean coversPath(String path) {
        String p = StringUtils.strip(StringUtils.defaultString(path), "/");
        return includes.stream().anyMatch(i -> MATCHER.match(i, p)) && excludes.stream().noneMatch(e -> MATCHER.match(e, p));
    }

    public boolean grants(UserInfo user, ArtifactoryPermission permission) {
        return aces.stream().anyMatch(ace -> ace.grants(user, permission));
    }
}
