/*
 * Converts the UI's build-list paging request into a ContinueBuildFilter for the core, and
 * produces the opaque continue token that the next request sends back. buildIdToBase64 writes the
 * token and toContinueBuildId reads it, so the two must agree on the "time:name" layout and on the
 * URL-safe Base64 alphabet.
 */
package org.talleto.ui.rest.model.continuous.translators;

import com.jfrog.build.api.rest.ContinueBuildFilter;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.lang3.StringUtils;
import org.talleto.rest.exception.BadRequestException;
import org.talleto.ui.rest.model.builds.GeneralBuildInfo;
import org.talleto.ui.rest.model.continuous.dtos.ContinueBuildDto;

/**
 * Turns a build listing request into the core's build filter. The continue state is the last build
 * of the previous page, as base64 of "time:name".
 */
public class ContinueBuildTranslator {

    /**
     * Only static helpers, so no instances.
     */
    private ContinueBuildTranslator() {

    }

    /**
     * A missing or non-positive limit means no limit.
     */
    public static ContinueBuildFilter toBuildFilter(ContinueBuildDto continueBuildDto) {
        ContinueBuildFilter filter = new ContinueBuildFilter();
        Long limit = continueBuildDto.getLimit();
        // The limit is clamped into int range, because the filter takes an int. For example, null,
        // 0 or -3 become Integer.MAX_VALUE, 5_000_000_000 also becomes Integer.MAX_VALUE, and 50
        // stays 50.
        filter.setLimit(limit == null || limit <= 0 || limit > Integer.MAX_VALUE ? Integer.MAX_VALUE : limit.intValue());
        filter.setDirection(continueBuildDto.getDirection());
        if (continueBuildDto.getOrderBy() != null) {
            // The name must match an OrderBy constant exactly; otherwise valueOf throws
            // IllegalArgumentException. When no name is given, the filter keeps its own default
            // order.
            filter.setOrderBy(ContinueBuildFilter.OrderBy.valueOf(continueBuildDto.getOrderBy()));
        }
        filter.setSearchStr(continueBuildDto.getSearchStr());
        filter.setBuildRepo(continueBuildDto.getBuildRepo());
        // A blank state yields null, which means the listing starts from the first page.
        filter.setContinueBuildId(toContinueBuildId(continueBuildDto.getContinueState()));
        return filter;
    }

    public static String buildIdToBase64(GeneralBuildInfo buildInfo) {
        // The time goes first because it contains no colon, so the decoder can split on the first
        // colon. A build name such as "a:b" with time 12 gives "12:a:b", which decodes back to
        // name "a:b" and time 12.
        String id = buildInfo.getTime() + ":" + buildInfo.getBuildName();
        return Base64.getUrlEncoder().encodeToString(id.getBytes(StandardCharsets.UTF_8));
    }

    private static ContinueBuildFilter.ContinueBuildId toContinueBuildId(String continueState) {
        // Null, empty and whitespace-only states all count as "no continue point".
        if (StringUtils.isBlank(continueState)) {
            return null;
        }
        try {
            String id = new String(Base64.getUrlDecoder().decode(continueState), StandardCharsets.UTF_8);
            // Only the first colon is used, so any later colons stay part of the build name.
            int colon = id.indexOf(':');
            // With no colon, indexOf gives -1 and substring(0, -1) throws
            // IndexOutOfBoundsException. A non-numeric time makes Long.parseLong throw
            // NumberFormatException, which is an IllegalArgumentException, as is a bad Base64
            // input.
            return new ContinueBuildFilter.ContinueBuildId(id.substring(colon + 1), Long.parseLong(id.substring(0, colon)));
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            // All three decode failures surface as one bad-request error that carries the raw
            // state.
            throw new BadRequestException("Invalid continue state: " + continueState);
        }
    }
}
