/*
 * Carries a virtual repository's configuration model together with lists of repository names
 * grouped by RepoListType, with Lombok generating accessors, equality and toString.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.virtual;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.talleto.ph.RepoListType;

@Data
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class VirtualAllowedReposModel {
    private VirtualRepositoryConfigModel virtualConfigModel;
    private Map<RepoListType, List<String>> repoLists;
}
