/*
 * Sends unbind requests for a device's did through GizWifiSDK until successUnbind is called with
 * that did, then reports through OnResult. Stoppers are keyed by did; running one emits a value
 * that ends the stream through takeUntil. The stream is not tied to any activity lifecycle, so it
 * runs until its stopper fires or RepeatObservable ends it, and callbacks arrive on the main
 * thread.
 */
package com.peldato.ws1n.DeviceManager;

import android.util.Log;

import com.peldato.ws1n.rxjava.RepeatObservable;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.HashMap;
import java.util.Map;

public class UnbindCache {
    private Map<String, Action> unBindListeners;
    private OnResult onResult;
    private String uid;
    /**
     * Sent with uid on every unbind request.
     */
    private String token;

    public UnbindCache(String uid, String token) {
        this.uid = uid;
        this.token = token;
        unBindListeners = new HashMap<>();
    }

    /**
     * A null device is ignored and no callback is made.
     */
    public void unbindDevice(final GizWifiDevice device) {
        if (device == null) {
            return;
        }
        RepeatObservable
                .create(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("tnt", "解除设备：unbindDevice（）");
                        GizWifiSDK.sharedInstance().unbindDevice(uid, token, device.getDid());
                        Log.e("gggggggg", "un" + uid + " " + device.getDid());
                    }
                }, 5, 4)
                .takeUntil(Flowable.create(new FlowableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(final FlowableEmitter<Integer> e) throws Exception {
                        // A stopper already held for this did is overwritten without being run, so
                        // the earlier stream is no longer reachable from successUnbind and keeps
                        // repeating.
                        unBindListeners.put(device.getDid(), new Action() {
                            @Override
                            public void run() throws Exception {
                                e.onNext(0);
                                e.onComplete();
                            }
                        });
                    }
                }, BackpressureStrategy.BUFFER))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceSubscriber<Runnable>() {
                    @Override
                    public void onNext(Runnable o) {
                        o.run();
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (onResult != null) {
                            onResult.onError(t);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (onResult != null) {
                            onResult.onComplete();
                        }
                    }
                });
    }

    public void setOnResult(OnResult onResult) {
        this.onResult = onResult;
    }

    /**
     * An unknown did is ignored. A throwing stopper is logged and has already been removed from
     * the map.
     */
    public void successUnbind(String did) {
        if (unBindListeners.containsKey(did)) {
            try {
                unBindListeners.remove(did).run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The callbacks carry no device, so a single listener cannot tell which unbind ended.
     */
    public interface OnResult {
        void onError(Throwable t);

        void onComplete();
    }
}
