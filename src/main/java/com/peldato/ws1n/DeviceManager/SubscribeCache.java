/*
 * Repeatedly asks a device to subscribe with the product secret of the configured server until
 * successSubscribe is called for its MAC, then reports the end through OnResult. Each run keeps
 * one stopper Action per MAC; running it ends that stream through takeUntil. The subscription is
 * bound to the activity's PAUSE event. clear runs every stopper and forgets them.
 */
package com.peldato.ws1n.DeviceManager;

import android.util.Log;

import com.peldato.ws1n.databases.UserDeviceInfo;
import com.peldato.ws1n.rxjava.ActivityEvent;
import com.peldato.ws1n.rxjava.RepeatObservable;
import com.peldato.ws1n.rxjava.RxAppCompatActivity;
import com.peldato.ws1n.utils.LicenseUtils;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.HashMap;
import java.util.Map;

public class SubscribeCache {
    private RxAppCompatActivity rxAppCompatActivity;
    private Map<String, Action> subscribeListeners;
    /**
     * Passed to LicenseUtils.getProductSecret on every subscribe request.
     */
    private int server;
    private OnResult onResult;

    public SubscribeCache(int server, RxAppCompatActivity rxAppCompatActivity) {
        this.server = server;
        this.rxAppCompatActivity = rxAppCompatActivity;
        subscribeListeners = new HashMap<>();
    }

    /**
     * deviceInfo.getDevice() is read on every repeat, so it must stay non-null for the whole
     * stream. OnResult.onComplete fires whether the stream ended by success, by a newer run for
     * the same MAC or by clear.
     */
    public void run(final UserDeviceInfo deviceInfo) {
        RepeatObservable.create(new Runnable() {
            @Override
            public void run() {
                Log.e("Test:","监听设备：getDevice().setSubscribe（）");
                deviceInfo.getDevice().setSubscribe(LicenseUtils.getProductSecret(server), true);
            }
        }).takeUntil(Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final FlowableEmitter<Integer> e) throws Exception {
                // Keyed by MAC. A second run for the same MAC first fires the earlier stopper,
                // which ends the earlier stream.
                if (subscribeListeners.containsKey(deviceInfo.getMac())) {
                    subscribeListeners.remove(deviceInfo.getMac()).run();
                }
                subscribeListeners.put(deviceInfo.getMac(), new Action() {
                    @Override
                    public void run() throws Exception {
                        e.onNext(0);
                        e.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER))
                .compose(rxAppCompatActivity.<Runnable>bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(new ResourceSubscriber<Runnable>() {
                    @Override
                    public void onNext(Runnable runnable) {
                        runnable.run();
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (onResult !=  null) {
                            onResult.onError(deviceInfo, t);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (onResult !=  null) {
                            onResult.onComplete(deviceInfo);
                        }
                    }
                });
    }

    public void setOnResult(OnResult onResult) {
        this.onResult = onResult;
    }

    /**
     * A stopper that throws is logged and the remaining ones still run before the map is emptied.
     */
    public void clear() {
        for (Action a : subscribeListeners.values()) {
            try {
                a.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        subscribeListeners.clear();
    }

    /**
     * A success for a MAC with no pending run is ignored.
     */
    public void successSubscribe(GizWifiDevice device) {
        if (subscribeListeners.containsKey(device.getMacAddress())) {
            try {
                subscribeListeners.remove(device.getMacAddress()).run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnResult {
        void onComplete(UserDeviceInfo device);

        void onError(UserDeviceInfo device, Throwable t);
    }
}
