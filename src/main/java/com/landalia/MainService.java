package com.landalia;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The camera module's main service, started by action com.peldato.yoosee.service.MAINSERVICE:
 * it hands P2PConnect the application context that camera events use.
 */
public class MainService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        P2PConnect.mContext = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
