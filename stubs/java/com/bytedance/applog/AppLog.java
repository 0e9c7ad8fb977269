package com.bytedance.applog;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the analytics SDK: it prints and keeps each event. The device and install ids do
 * not exist until the first data observer is added; then they are generated on the main looper
 * and handed to every observer, as a device registration would.
 */
public class AppLog {
    public static final List<String> events = new ArrayList<>();
    public static final List<IDataObserver> observers = new ArrayList<>();
    public static String did;
    public static String iid;

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    public static void addDataObserver(IDataObserver observer) {
        observers.add(observer);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (did == null) {
                    did = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
                    iid = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
                }
                for (IDataObserver o : new ArrayList<>(observers)) {
                    o.onIdLoaded(did, iid, null);
                }
                // Observers are dropped after one onIdLoaded call and get no other callback, with
                // ssId null, while the real AppLog keeps them registered until removeDataObserver.
                observers.clear();
            }
        });
    }

    public static void onEventV3(String event, JSONObject params) {
        String line = event + " " + params;
        synchronized (events) {
            events.add(line);
        }
        System.out.println("AppLog.onEventV3 " + line);
    }
}
