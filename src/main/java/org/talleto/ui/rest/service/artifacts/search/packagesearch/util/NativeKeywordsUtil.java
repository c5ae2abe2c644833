package org.talleto.ui.rest.service.artifacts.search.packagesearch.util;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads package keywords as stored in a property: a comma-separated list, possibly a JSON array
 * (["a","b"]).
 */
public final class NativeKeywordsUtil {

    private NativeKeywordsUtil() {
    }

    public static Set<String> getKeywordsAsSet(String keywords) {
        if (StringUtils.isBlank(keywords)) {
            return Set.of();
        }
        return Arrays.stream(StringUtils.strip(keywords.trim(), "[]").split(","))
                .map(k -> StringUtils.strip(k.trim(), "\"").trim())
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.toSet());
    }
}
