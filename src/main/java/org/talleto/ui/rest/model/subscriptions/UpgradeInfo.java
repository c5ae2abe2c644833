/*
 * Response model that carries one purchase URL, built through the Lombok builder and read through
 * its getter.
 */
package org.talleto.ui.rest.model.subscriptions;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.talleto.rest.common.model.BaseModel;

@Getter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UpgradeInfo extends BaseModel {

    private String purchaseUrl;

}
