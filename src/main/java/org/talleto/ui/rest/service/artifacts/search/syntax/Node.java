/*
 * Holds one row of the node query built by SyntaxSearchQueryBuilder, with components in its
 * select-column order.
 */
package org.talleto.ui.rest.service.artifacts.search.syntax;

record Node(long nodeId, String repo, String path, String name, long binLength, long modified, long created) {
}
