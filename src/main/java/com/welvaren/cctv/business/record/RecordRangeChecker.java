/*
 * A singleton that checks a playback range before it is played; a failed test reports 5606 through
 * ErrorReporter and returns false.
 */
package com.welvaren.cctv.business.record;

import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.entity.Channel;
import com.welvaren.cctv.entity.record.ScheduleRecord;

import java.util.Calendar;

/**
 * Checks that a requested playback range is a range (start before end) that begins before the
 * record ends; error 5606 otherwise.
 */
public class RecordRangeChecker {
    private static RecordRangeChecker instance = null;

    public static synchronized RecordRangeChecker getInstance() {
        if (instance == null) {
            instance = new RecordRangeChecker();
        }
        return instance;
    }

    public boolean check(Channel channel, ScheduleRecord record, Calendar start, Calendar end, int chainedIndex) {
        long from = start.getTimeInMillis();
        // Example: a start of 10:00 with an end of 09:00 fails; a start of 10:00 with an end of
        // 11:00 also fails if the record ends at 10:00, since from must be strictly before both.
        if (channel == null || record == null || from >= end.getTimeInMillis() || from >= record.getEndTime()) {
            ErrorReporter.getInstance().reportError(5606);
            return false;
        }
        return true;
    }
}
