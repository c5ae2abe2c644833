/*
 * Request body model holding a list of repository keys, with Lombok generating an empty
 * constructor, an all-fields constructor, and the list's getter and setter.
 */
package org.talleto.ui.rest.model.setmeup;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.talleto.rest.common.model.BaseModel;

@AllArgsConstructor
@NoArgsConstructor
public class GetReposByKeysRequest extends BaseModel {

    @Getter
    @Setter
    private List<String> repoKeys;
}
