/*
 * Wraps a list of provider names; Lombok supplies accessors, equality and only an all-arguments
 * constructor.
 */
package org.talleto.ui.rest.model.admin.security.oauth;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.talleto.api.rest.restmodel.IModel;

@Data
@AllArgsConstructor
public class CentralOAuthUIModel implements IModel {

    private List<String> availableProviders;
}
