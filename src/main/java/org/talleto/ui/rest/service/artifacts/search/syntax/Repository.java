package org.talleto.ui.rest.service.artifacts.search.syntax;

/**
 * One repository result row; modified and created are kept as longs.
 */
record Repository(String repo, String type, String packageType, long modified, long created) {
}
