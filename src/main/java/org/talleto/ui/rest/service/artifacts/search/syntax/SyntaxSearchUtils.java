/*
 * Helpers for the syntax search decide which item types (repository, folder, file) a query covers,
 * turn the last result of a page into a State cursor, and build repository paths and download
 * URLs. Explicit item type filters take precedence over types derived from the query fields.
 * shouldSearch and the State cursor work together: once a State exists, only the type it names
 * passes, so a follow-up request resumes just the type where the previous page stopped.
 */
package org.talleto.ui.rest.service.artifacts.search.syntax;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

import org.talleto.ui.rest.model.artifacts.search.syntax.Filters;
import org.talleto.ui.rest.model.artifacts.search.syntax.Query;
import org.talleto.ui.rest.model.artifacts.search.syntax.State;
import org.talleto.ui.rest.model.artifacts.search.syntax.Type;

import static org.talleto.ui.rest.model.artifacts.search.syntax.Type.FILE;
import static org.talleto.ui.rest.model.artifacts.search.syntax.Type.FOLDER;
import static org.talleto.ui.rest.model.artifacts.search.syntax.Type.REPO;

@UtilityClass
final class SyntaxSearchUtils {

    /**
     * True if search should be performed for passed type
     */
    static boolean shouldSearch(Type currentType, Set<Type> types, State state) {
        // A null state lets every requested type through; otherwise only the state's type passes,
        // e.g. types {FOLDER, FILE} with a FILE state skips FOLDER.
        return types.contains(currentType) && (state == null || state.type().equals(currentType));
    }

    static State getRepoSearchState(List<Repository> repositories) {
        // An empty page yields no cursor, so callers get null rather than a State.
        if (repositories.isEmpty()) {
            return null;
        }
        Repository last = repositories.getLast();
        // The last repository's key and modified value become the cursor for the next page.
        return new State(REPO, last.repo(), last.modified());
    }

    static State getPathSearchState(List<Node> paths) {
        return getSearchState(FOLDER, paths);
    }

    static State getFileSearchState(List<Node> paths) {
        return getSearchState(FILE, paths);
    }

    static State getSearchState(Type type, List<Node> paths) {
        if (paths.isEmpty()) {
            return null;
        }
        Node last = paths.getLast();
        // The node id is stored as a string so the same State field can hold either a repository
        // key or a node id.
        return new State(type, String.valueOf(last.nodeId()), last.modified());
    }

    static Set<Type> getSearchTypes(Query searchQuery, Filters filters) {
        // A null or empty filter set falls through to the types derived from the query.
        if (filters != null && filters.itemTypes() != null && !filters.itemTypes().isEmpty()) {
            // if repository filter is specified, then exclude repo from results
            Set<Type> types = filters.itemTypes().stream()
                    .filter(type -> searchQuery.repo() == null || type != REPO)
                    .collect(Collectors.toSet());
            // Unlike the derived path below, this branch can return an empty set without throwing.
            if (isNotNull(searchQuery.sha())) {
                // checksum request, folders and repositories not allowed
                types.remove(FOLDER);
                types.remove(REPO);
            }
            return types;
        }
        Set<Type> types = getSearchTypes(searchQuery);
        if (types.isEmpty()) {
            // This is reached when there is no text and sha, folder and repo are all null.
            throw new IllegalArgumentException("Unable to determine search types from query");
        }
        return types;
    }

    private static Set<Type> getSearchTypes(Query searchQuery) {
        // repo, folder, file search based on query
        Set<Type> types = new HashSet<>();
        // Without text, exactly one type is picked, by precedence: sha, then folder, then repo.
        if (isNull(searchQuery.text())) {
            // search file/folder/repo based on params
            if (isNotNull(searchQuery.sha())) {
                // file with sha checksum
                types.add(FILE);
            } else if (isNotNull(searchQuery.folder())) {
                // folder
                types.add(FOLDER);
            } else if (isNotNull(searchQuery.repo())) {
                // repository
                types.add(REPO);
            }
        } else {
            // plain query, files, folders and repository search
            if (isNotNull(searchQuery.sha())) {
                // checksum file search
                types.add(FILE);
            } else if (isNotNull(searchQuery.repo()) || isNotNull(searchQuery.folder())) {
                // A repository or folder scope drops repositories from the results but keeps
                // folders and files.
                types.add(FOLDER);
                types.add(FILE);
            } else {
                // With no sha or scope, all three types are searched.
                types.add(REPO);
                types.add(FOLDER);
                types.add(FILE);
            }
        }
        return types;
    }

    static String getDownloadUrl(String contextUrl, String repo, String path, String name) {
        String fullPath = getFullPath(repo, path, name);
        // The context URL and the full path are joined with a single slash.
        return contextUrl + "/" + fullPath;
    }

    /**
     * Generate path url for passed repoKey, child node folder path and name
     */
    static String getFullPath(String repo, String path, String name) {
        // "." stands for no folder path, treat it as empty
        String corrected = ".".equals(path) ? "" : path;
        // With path "." and an empty name, the result is just the repository key, e.g. "libs".
        if (corrected.isEmpty() && name.isEmpty()) {
            return repo;
        }
        // For example, "libs", "a/b", "x.jar" gives "libs/a/b/x.jar", while "libs", ".", "x.jar"
        // gives "libs/x.jar" with no doubled slash.
        return repo + "/" + corrected + (corrected.isEmpty() ? "" : "/") + name;
    }

    static boolean isNull(String string) {
        return string == null;
    }

    static boolean isNotNull(String string) {
        return string != null;
    }

}
