package org.talleto.ui.rest.model.artifacts.search;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A repository as the native package pages list it: its key and kind (local, remote, virtual, federated).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RepoNativeModel {
    private String name;
    private String type;
}
