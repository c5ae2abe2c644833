/*
 * A search query holding text, a repository, a folder also accepted from JSON as path, a sha, an
 * autocomplete flag and permitted repositories. The shorter constructors default to no
 * autocomplete and an empty immutable list. The static helpers return altered copies.
 */
package org.talleto.ui.rest.model.artifacts.search.syntax;

import com.fasterxml.jackson.annotation.JsonAlias;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public record Query(String text, String repo, @JsonAlias("path") String folder, String sha, boolean autoComplete, List<String> permittedRepos) {
    public Query(String text, String repo, String folder, String sha) {
        this(text, repo, folder, sha, false, List.of());
    }

    public Query(String text, String repo, String folder, String sha, boolean autoComplete) {
        this(text, repo, folder, sha, autoComplete, List.of());
    }

    /**
     * Needs only non-blank text and repo; the folder is not checked. For example, text "a", repo
     * "r" and folder null gives true.
     */
    public boolean isRepoFixed() {
        return StringUtils.isNotBlank(text) && StringUtils.isNotBlank(repo);
    }

    /**
     * Stricter than isRepoFixed, because it also requires a non-blank folder.
     */
    public boolean hasTextRepoAndFolder() {
        return StringUtils.isNotBlank(repo()) && StringUtils.isNotBlank(folder())
                && StringUtils.isNotBlank(text());
    }

    public static Query create(Query query, boolean autoComplete) {
        return new Query(query.text(), query.repo(), query.folder(), query.sha(),
                autoComplete, query.permittedRepos());
    }

    public static Query copyWithDifferentRepo(Query query, String repo) {
        return new Query(query.text(), repo, query.folder(), query.sha(), query.autoComplete(), query.permittedRepos());
    }

    /**
     * Unlike create, this replaces permittedRepos with the given list instead of keeping the old
     * one.
     */
    public static Query adjustQueryToNonAdminUser(Query query, boolean autoComplete, List<String> permittedRepos) {
        return new Query(query.text(), query.repo(), query.folder(), query.sha(),
                autoComplete, permittedRepos);
    }


    /**
     * The alias lets JSON bind this component from either folder or path.
     */
    @Override
    @JsonAlias("path")
    public String folder() {
        return folder;
    }
}
