// Stand-in for the product core: the maker's paging library: one page of data and the state to go on from.
package org.jfrog.commons.continues;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ContinueResult<T> {
    private String continueState;
    private List<T> data;
    private Long totalRequiredDataAmount;

    public ContinueResult(String continueState, List<T> data) {
        this.continueState = continueState;
        this.data = data;
    }

    public ContinueResult(long continueState, List<T> data) {
        this(String.valueOf(continueState), data);
    }
}
