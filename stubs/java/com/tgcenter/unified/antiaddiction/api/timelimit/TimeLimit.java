package com.tgcenter.unified.antiaddiction.api.timelimit;

/**
 * Stand-in for a play-time limit: seconds left before play stops, and why.
 */
public class TimeLimit {
    /** the daily play time of a minor runs out */
    public static final int REASON_DAILY_TIME = 1;

    private final long timeToLimit;
    private final int reason;

    public TimeLimit(long timeToLimit, int reason) {
        this.timeToLimit = timeToLimit;
        this.reason = reason;
    }

    public long getTimeToLimit() {
        return timeToLimit;
    }

    public int getReason() {
        return reason;
    }
}
