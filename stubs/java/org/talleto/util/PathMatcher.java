// Stand-in for the product core: include/exclude pattern matching of repository paths (Ant style, comma separated).
package org.talleto.util;

import org.apache.commons.lang3.StringUtils;

import java.util.Arrays;
import java.util.regex.Pattern;

public final class PathMatcher {

    private PathMatcher() {
    }

    /** The empty path (a repository root) always passes; a blank includes pattern includes everything. */
    public static boolean matches(String path, String includes, String excludes) {
        if (StringUtils.isEmpty(path)) {
            return true;
        }
        boolean included = StringUtils.isBlank(includes) || anyMatch(path, includes, true);
        return included && (StringUtils.isBlank(excludes) || !anyMatch(path, excludes, false));
    }

    private static boolean anyMatch(String path, String patterns, boolean prefixOk) {
        return Arrays.stream(patterns.split(",")).map(String::trim).filter(StringUtils::isNotEmpty)
                .anyMatch(p -> toRegex(p).matcher(path).matches()
                        || (prefixOk && toRegex(p).matcher(path + "/x").matches()));
    }

    private static Pattern toRegex(String pattern) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '*' && i + 1 < pattern.length() && pattern.charAt(i + 1) == '*') {
                regex.append(".*");
                i++;
                if (i + 1 < pattern.length() && pattern.charAt(i + 1) == '/') {
                    regex.append("/?");
                    i++;
                }
            } else if (c == '*') {
                regex.append("[^/]*");
            } else if (c == '?') {
                regex.append("[^/]");
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString());
    }
}
