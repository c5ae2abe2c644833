/*
 * Response model listing bundle summaries. Equality ignores BaseModel fields, and the list starts
 * empty rather than null.
 */
package org.talleto.ui.rest.model.distribution;

import com.google.common.collect.Lists;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.talleto.rest.common.model.BaseModel;

@EqualsAndHashCode(callSuper = false)
@Data
public class ReleaseBundlesIModel extends BaseModel {

    List<BundleSummeryModel> bundles = Lists.newArrayList();

}
