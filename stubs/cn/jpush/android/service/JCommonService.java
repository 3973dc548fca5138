// Stand-in for the JPush client's JCommonService (the JPush SDK is served by no registry here):
// the service the client runs in the app's process; it takes no binding.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
