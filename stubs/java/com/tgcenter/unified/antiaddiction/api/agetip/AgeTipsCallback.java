package com.tgcenter.unified.antiaddiction.api.agetip;

/**
 * Stand-in for the anti-addiction centre's age-tips callback.
 */
public interface AgeTipsCallback {
    void onAgeTipsOpen();

    void onAgeTipsOpenFail(String message);

    void onAgeTipsClose();
}
