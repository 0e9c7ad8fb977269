package com.bytedance.mobsec.metasec.ml;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the security SDK's manager: it prints and keeps each reported scene with the ids
 * it was given.
 */
public class MSManager {
    public final MSConfig config;
    public final List<String> reports = new ArrayList<>();
    private String deviceId;
    private String installId;

    MSManager(MSConfig config) {
        this.config = config;
        this.deviceId = config.deviceId;
        this.installId = config.installId;
    }

    public void setBDDeviceID(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setInstallID(String installId) {
        this.installId = installId;
    }

    /**
     * Only records and prints the scene here, while the real manager sends a security report.
     */
    public void report(String scene) {
        String line = scene + " deviceID=" + deviceId + " installID=" + installId;
        reports.add(line);
        System.out.println("MSManager.report " + line);
    }
}
