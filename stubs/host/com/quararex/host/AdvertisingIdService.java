/*
 * Codes 1 and 2 check the interface token first. Each instance makes its own random id, and code 2
 * always answers 0, where Play services reports the user's limit-ad-tracking setting.
 */
package com.quararex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.galvalor.sdk.plugin.util.SaturnUtils;

import java.util.UUID;

import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the advertising-id service of the device's Play services: a Binder answering the
 * two calls SaturnUtils.queryAdvertisingInfo makes, 1 the id and 2 the limit-tracking flag. The id
 * is made when the device first asks; limit tracking is off.
 */
public class AdvertisingIdService extends Binder {
    public String id;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 2) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(SaturnUtils.ADVERTISING_ID_SERVICE);
        reply.writeNoException();
        if (code == 1) {
            synchronized (this) {
                if (id == null) {
                    id = UUID.randomUUID().toString();
                }
            }
            reply.writeString(id);
        } else {
            reply.writeInt(0);
        }
        return true;
    }

    /**
     * Puts the service on the device (Robolectric's package manager and bind-service shadows), so
     * bindService finds it and connects.
     */
    public static AdvertisingIdService install() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.google.android.gms";
        info.serviceInfo.name = "com.google.android.gms.ads.identifier.service.AdvertisingIdService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        AdvertisingIdService service = new AdvertisingIdService();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), service);
        return service;
    }
}
