package org.talleto.ui.rest.model.builds;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.talleto.rest.common.model.BaseModel;
import org.jfrog.build.api.Issue;

/**
 * One issue a build refers to, as the build's issues tab lists it.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class IssueModel extends BaseModel {
    private String key;
    private String url;
    private String summary;
    private boolean aggregated;

    public IssueModel(Issue issue) {
        this.key = issue.getKey();
        this.url = issue.getUrl();
        this.summary = issue.getSummary();
        this.aggregated = issue.isAggregated();
    }
}
