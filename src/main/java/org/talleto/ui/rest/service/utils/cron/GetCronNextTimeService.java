package org.talleto.ui.rest.service.utils.cron;

import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.springframework.scheduling.support.CronExpression;
import org.springframework.stereotype.Component;

/**
 * The next time (epoch millis, server time zone) a Quartz-style cron expression fires: seconds,
 * minutes, hours, day of month, month, day of week (1 = Sunday) and an optional year. An invalid
 * expression, or one that never fires again, answers 400.
 */
@Component
public class GetCronNextTimeService implements RestService {
    private static final int LAST_YEAR = 2199;
    private static final Pattern DAY_NUMBER = Pattern.compile("(?<![#/\\d])\\d+");

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        String cron = request.getQueryParamByKey("cron");
        ZonedDateTime next;
        try {
            next = nextTime(StringUtils.trimToEmpty(cron), ZonedDateTime.now());
        } catch (IllegalArgumentException e) {
            response.error("Invalid cron expression '" + cron + "': " + e.getMessage());
            return;
        }
        if (next == null) {
            response.error("The cron expression '" + cron + "' does not fire again");
            return;
        }
        response.iModel(next.toInstant().toEpochMilli());
    }

    static ZonedDateTime nextTime(String cron, ZonedDateTime from) {
        String[] fields = cron.split("\\s+");
        if (fields.length != 6 && fields.length != 7) {
            throw new IllegalArgumentException("6 or 7 fields expected, found " + fields.length);
        }
        // Quartz counts the days of the week from 1 (Sunday), Spring from 0: shift every day
        // number, but not the occurrence after '#' nor a step after '/'.
        Matcher day = DAY_NUMBER.matcher(fields[5]);
        StringBuilder dayOfWeek = new StringBuilder();
        while (day.find()) {
            int number = Integer.parseInt(day.group());
            if (number < 1 || number > 7) {
                throw new IllegalArgumentException("Day of week " + number + " is not within 1-7");
            }
            day.appendReplacement(dayOfWeek, String.valueOf(number - 1));
        }
        fields[5] = day.appendTail(dayOfWeek).toString();
        CronExpression expression = CronExpression.parse(String.join(" ", Arrays.copyOf(fields, 6)));
        String years = fields.length == 7 ? fields[6] : "*";
        ZonedDateTime next = expression.next(from);
        while (next != null && next.getYear() <= LAST_YEAR && !yearMatches(years, next.getYear())) {
            next = expression.next(next.withDayOfYear(1).plusYears(1).toLocalDate().atStartOfDay(next.getZone()).minusSeconds(1));
        }
        return next != null && next.getYear() <= LAST_YEAR ? next : null;
    }

    /**
     * The year field: '*' or '?', or a comma list of years, ranges (a-b) and steps (a/n, a-b/n, *&#47;n).
     */
    private static boolean yearMatches(String field, int year) {
        for (String part : field.split(",")) {
            String[] rangeAndStep = part.split("/", 2);
            int step = rangeAndStep.length == 2 ? Integer.parseInt(rangeAndStep[1]) : 1;
            String range = rangeAndStep[0];
            int from;
            int to;
            if (range.equals("*") || range.equals("?")) {
                from = 1970;
                to = LAST_YEAR;
            } else if (range.contains("-")) {
                from = Integer.parseInt(range.substring(0, range.indexOf('-')));
                to = Integer.parseInt(range.substring(range.indexOf('-') + 1));
            } else {
                from = Integer.parseInt(range);
                to = rangeAndStep.length == 2 ? LAST_YEAR : from;
            }
            if (step <= 0) {
                throw new IllegalArgumentException("Invalid year step in '" + field + "'");
            }
            if (year >= from && year <= to && (year - from) % step == 0) {
                return true;
            }
        }
        return false;
    }
}
