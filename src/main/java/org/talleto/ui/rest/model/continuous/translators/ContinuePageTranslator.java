/*
 * Converts the UI's index-based paging request into a ContinueIndexPage, where the continue state
 * is simply the decimal start index.
 */
package org.talleto.ui.rest.model.continuous.translators;

import org.apache.commons.lang3.StringUtils;
import org.jfrog.commons.continues.ContinueIndexPage;
import org.talleto.ui.rest.model.continuous.dtos.ContinuePageDto;

public class ContinuePageTranslator {

    private ContinuePageTranslator() {

    }

    /**
     * A blank continue state starts at index 0; limit and mustInclude are copied as they are.
     */
    public static ContinueIndexPage toContinueIndex(ContinuePageDto continuePageDto) {
        String state = continuePageDto.getContinueState();
        // For example, "40" starts at index 40. A non-numeric state makes Long.parseLong throw
        // NumberFormatException, which is not caught here.
        long continueIndex = StringUtils.isBlank(state) ? 0 : Long.parseLong(state);
        ContinueIndexPage continueIndexPage = new ContinueIndexPage(continueIndex, continuePageDto.getLimit());
        continueIndexPage.setMustInclude(continuePageDto.getMustInclude());
        return continueIndexPage;
    }
}
