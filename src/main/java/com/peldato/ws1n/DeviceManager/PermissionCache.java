/*
 * Repeatedly writes a permission query command to a device until a reply, a failure or the end of
 * the repeats, and reports the end through OnResult. queryPermission picks a serial number,
 * remembers it with the device info, and builds a stream that stops once a stopper Action stored
 * under the device MAC is run. successPermission and failurePermission handle incoming replies by
 * running that stopper; success also checks the serial and MAC. run subscribes with delivery on
 * the main thread and the activity's PAUSE binding, and clear stops every pending query.
 */
package com.peldato.ws1n.DeviceManager;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.peldato.ws1n.databases.UserDeviceInfo;
import com.peldato.ws1n.protocol.ctd.commands.CmdQueryPermission;
import com.peldato.ws1n.rxjava.ActivityEvent;
import com.peldato.ws1n.rxjava.RepeatObservable;
import com.peldato.ws1n.rxjava.RxAppCompatActivity;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.HashMap;
import java.util.Map;

public class PermissionCache {
    private RxAppCompatActivity rxAppCompatActivity;
    //密码SN缓存
    private Map<Integer, UserDeviceInfo> mSnCache;
    private OnResult onResult;
    //请求权限
    private Map<String, Action> queryPermissionListeners;


    public PermissionCache(RxAppCompatActivity rxAppCompatActivity) {
        this.rxAppCompatActivity = rxAppCompatActivity;
        mSnCache = new ArrayMap<>();
        queryPermissionListeners = new HashMap<>();
    }

    public Flowable<Runnable> queryPermission(final GizWifiDevice device, final UserDeviceInfo info, final String password) {
        // The serial is in 0..9999. Two pending queries that draw the same number share one entry,
        // and the later one overwrites the earlier device info.
        final int sn = (int) (Math.random() * 10000);
        mSnCache.put(sn, info);
        return RepeatObservable
                .create(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Test", "SN: "+sn+" MAC:"+device.getMacAddress()+"发送");
                        device.write(new CmdQueryPermission(password, sn).getSendMap(), 88);
                    }
                }, 6, 3)
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The serial number is dropped when the stream ends on its own, fails or is
                        // stopped. A late reply carrying it is then rejected.
                        mSnCache.remove(sn);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mSnCache.remove(sn);
                    }
                })
                .doOnCancel(new Action() {
                    @Override
                    public void run() throws Exception {
                        mSnCache.remove(sn);
                    }
                })
                .takeUntil(Flowable.create(new FlowableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(final FlowableEmitter<Object> e) throws Exception {
                        if (queryPermissionListeners.containsKey(device.getMacAddress())) {
                            queryPermissionListeners.remove(device.getMacAddress()).run();
                        }
                        queryPermissionListeners.put(device.getMacAddress(), new Action() {
                            @Override
                            public void run() throws Exception {
                                e.onNext(0);
                                e.onComplete();
                            }
                        });
                    }
                }, BackpressureStrategy.BUFFER));
    }

    /**
     * OnResult.onComplete fires however the stopper was triggered (success, failure, a newer query
     * or clear), so completion alone does not mean permission was granted; successPermission's
     * return value tells them apart.
     */
    public void run(final UserDeviceInfo info) {
        queryPermission(info.getDevice(), info, info.getPassword())
                .compose(rxAppCompatActivity.<Runnable>bindUntilEvent(ActivityEvent.PAUSE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceSubscriber<Runnable>() {
                    @Override
                    public void onNext(Runnable runnable) {
                        runnable.run();
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (onResult != null) {
                            onResult.onError(info, t);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (onResult != null) {
                            onResult.onComplete(info);
                        }
                    }
                });
    }

    public void setOnResult(OnResult onResult) {
        this.onResult = onResult;
    }

    /**
     * Only stops the pending query. The serial stays cached until the stream's doOnComplete
     * removes it.
     */
    public void failurePermission(GizWifiDevice device) {
        Log.e("gggggggg", "pas f " + device.getMacAddress());
        if (queryPermissionListeners.containsKey(device.getMacAddress())) {
            try {
                queryPermissionListeners.remove(device.getMacAddress()).run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求获取到权限
     */
    public UserDeviceInfo successPermission(int sn, GizWifiDevice device) {
        // A reply is accepted only when its serial is pending and was issued for the same MAC.
        // Example: a query sent with serial 4321 to MAC A; a reply with 4321 from MAC B returns
        // null and leaves the query running.
        Log.e("gggggggg", "pas s " + sn + " " + device.getMacAddress());
        if (mSnCache.containsKey(sn) && mSnCache.get(sn).getMac().equals(device.getMacAddress())) {
            UserDeviceInfo info = mSnCache.remove(sn);
            // Without a stopper for the MAC the serial is still removed, but null is returned.
            if (queryPermissionListeners.containsKey(device.getMacAddress())) {
                try {
                    queryPermissionListeners.remove(device.getMacAddress()).run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("gggggggg", "pas s 2");
                info = null;
            }
            return info;
        } else {
            Log.e("gggggggg", "pas s 1");
            return null;
        }
    }

    /**
     * Each stopper completes its stream, whose doOnComplete also drops its serial; the maps are
     * then emptied so no stale stopper remains.
     */
    public void clear() {
        for (Action a : queryPermissionListeners.values()) {
            try {
                a.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        queryPermissionListeners.clear();
        mSnCache.clear();
    }

    public interface OnResult {
        void onComplete(UserDeviceInfo device);

        void onError(UserDeviceInfo device, Throwable t);
    }
}
