/*
 * Hands one IBinder from a service connection callback to a waiting thread: onServiceConnected
 * puts the binder into a one-slot queue, and awaitBinder blocks until it arrives.
 */
package com.galvalor.sdk.plugin.deviceid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * ServiceConnection接口的实现类
 */
public final class BinderWaiter implements ServiceConnection {
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    public boolean connected = false;

    /**
     * Works once per instance, and a second call throws IllegalStateException. Returns null if no
     * binder arrives within 11 seconds.
     */
    public IBinder awaitBinder() throws InterruptedException {
        if (this.connected) {
            throw new IllegalStateException();
        } else {
            this.connected = true;
            return this.binderQueue.poll(11L, TimeUnit.SECONDS);
        }
    }

    public void onServiceDisconnected(ComponentName name) {
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // put blocks while the slot is full. An interrupt during put drops the binder.
            this.binderQueue.put(service);
        } catch (InterruptedException e) {
        }

    }
}
