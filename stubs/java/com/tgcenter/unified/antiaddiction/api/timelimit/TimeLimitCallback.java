package com.tgcenter.unified.antiaddiction.api.timelimit;

/**
 * Stand-in for the anti-addiction centre's play-time limit callback.
 */
public interface TimeLimitCallback {
    void onTimeLimit(TimeLimit timeLimit);
}
