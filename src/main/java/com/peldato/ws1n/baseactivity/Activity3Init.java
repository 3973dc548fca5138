/*
 * Drives a three-step start-up of the Gizwits SDK through one RxJava stream, with mState moving
 * from Idle to StartApp to SetCloud. initApp creates a BehaviorProcessor of Runnable publishers,
 * flattens it with switchOnNext so only the newest publisher is active, and runs each emitted
 * Runnable on the main thread. The SDK start-success event in didNotifyEvent pushes a step that
 * confirms the cloud service. didGetCurrentCloudService then ends the stream, whose completion
 * returns the state to Idle.
 */
package com.peldato.ws1n.baseactivity;

import android.util.Log;

import com.peldato.ws1n.rxjava.ActivityEvent;
import com.peldato.ws1n.rxjava.RepeatObservable;
import com.peldato.ws1n.utils.LicenseUtils;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.reactivestreams.Publisher;

public class Activity3Init extends Activity2Giz {

    /**
     * Hook that receives the stream's error just before the state goes back to Idle; it does
     * nothing here, so subclasses may override it.
     */
    protected void onError(Throwable e) {
        //ignored
    }

    /**
     * Hook run when the start-up stream finishes, just before the state goes back to Idle; it does
     * nothing by default.
     */
    protected void onComplete() {
        //ignored
    }

    protected void initApp() {
        Log.e("gogo", "initApp");
        // Only one start-up runs at a time: a call made while in StartApp or SetCloud returns
        // without touching the processor.
        if (this.mState != State.Idle) {
            return;
        }
        // A new processor is made for each start-up. The callbacks below use it only after mState
        // has left Idle, which happens after this assignment.
        this.flowableProcessor = BehaviorProcessor.create();
        // switchOnNext cancels the previous inner publisher whenever a new one is pushed, so each
        // step replaces the one before it. observeOn makes every Runnable run on the main thread.
        Flowable.switchOnNext(this.flowableProcessor).compose(bindUntilEvent(ActivityEvent.PAUSE)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResourceSubscriber<Runnable>() {
            public void onNext(final Runnable runnable) {
                runnable.run();
            }

            public void onError(final Throwable e) {
                Activity3Init.this.onError(e);
                // Going back to Idle on error or completion lets a later initApp start again.
                Activity3Init.this.mState = State.Idle;
            }

            public void onComplete() {
                Activity3Init.this.onComplete();
                Activity3Init.this.mState = State.Idle;
            }
        });
        // First step: the SDK start Runnable is wrapped by RepeatObservable, and its credentials
        // and domains are all chosen for the server from getServer.
        this.flowableProcessor.onNext(RepeatObservable.create(new Runnable() {
            @Override
            public void run() {
                ConcurrentHashMap<String, String> appInfo;
                appInfo = new ConcurrentHashMap<String, String>();
                appInfo.put("appId", LicenseUtils.getGizAppID(Activity3Init.this.getServer()));
                appInfo.put("appSecret", LicenseUtils.getAppSecret(Activity3Init.this.getServer()));
                List<ConcurrentHashMap<String, String>> productInfo = new ArrayList<ConcurrentHashMap<String, String>>();
                ConcurrentHashMap<String, String> pInfo = new ConcurrentHashMap<String, String>();
                pInfo.put("productKey", LicenseUtils.getProductKey(Activity3Init.this.getServer()));
                pInfo.put("productSecret", LicenseUtils.getProductSecret(Activity3Init.this.getServer()));
                productInfo.add(pInfo);
                ConcurrentHashMap<String, String> cloudServiceInfo;
                cloudServiceInfo = new ConcurrentHashMap<String, String>();
                cloudServiceInfo.put("openAPIInfo", LicenseUtils.getOpenAPIDomain(Activity3Init.this.getServer()));
                cloudServiceInfo.put("openAPIPort", String.valueOf(LicenseUtils.getOpenAPIPort()));
                cloudServiceInfo.put("siteInfo", LicenseUtils.getSiteDomain(Activity3Init.this.getServer()));
                cloudServiceInfo.put("sitePort", String.valueOf(LicenseUtils.getSitePort()));
                cloudServiceInfo.put("pushInfo", LicenseUtils.getPushDomain(Activity3Init.this.getServer()));
                cloudServiceInfo.put("pushPort", String.valueOf(LicenseUtils.getPushPort()));
                GizWifiSDK.sharedInstance().
                        startWithAppInfo(getApplicationContext(), appInfo, productInfo, cloudServiceInfo, false);
                Log.e("GizSDKLog", "当前SDK版本:" + GizWifiSDK.sharedInstance().getVersion());
                Log.e("gogo", "startWithAppID");
            }
        }, 3, 10));
        // Set after the first step is pushed, so the start-success event only advances a start-up
        // that is under way.
        this.mState = State.StartApp;
    }

    @Override
    protected void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
        super.didNotifyEvent(eventType, eventSource, eventID, eventMessage);
        // The superclass sees every event; only SDK-level start results are handled here.
        if (eventType == GizEventType.GizEventSDK) {
            Log.e("GizSDK", "启动SDK回调:" + eventID);
            if (eventID == GizWifiErrorCode.GIZ_SDK_START_SUCCESS) {
                Log.e("GizSDK", "startAppSuccess");
                // A success event that arrives outside StartApp, such as a repeat after SetCloud,
                // is ignored, so the second step is pushed only once.
                if (this.mState == State.StartApp) {
                    // Pushing this publisher cancels the start step. It calls
                    // didGetCurrentCloudService itself with a success code and null info.
                    this.flowableProcessor.onNext(RepeatObservable.create(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("GizSDK", "setCloudService");
                            Activity3Init.this.didGetCurrentCloudService(GizWifiErrorCode.GIZ_SDK_SUCCESS, null);
                        }
                    }, 3, 1));
                    this.mState = State.SetCloud;
                }
            }
        }
    }

    @Override
    protected void didGetCurrentCloudService(final GizWifiErrorCode result, final ConcurrentHashMap<String, String> cloudServiceInfo) {
        Log.e("didCloudService", "" + result);
        // Outside SetCloud the method returns before the superclass sees the call.
        if (this.mState != State.SetCloud) {
            return;
        }
        Log.e("didCloudService", "fff" + result);
        // Emitting Flowable.empty switches away from the current step, and completing the
        // processor then completes the whole stream. That runs onComplete and resets mState to
        // Idle. hasSubscribers is false once the stream has already ended.
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS && this.flowableProcessor.hasSubscribers()) {
            Log.e("GizSDK", "重新执行OnNext");
            this.flowableProcessor.onNext(Flowable.empty());
            this.flowableProcessor.onComplete();
        }
        super.didGetCurrentCloudService(result, cloudServiceInfo);
    }

    private enum State {
        Idle,
        StartApp,
        SetCloud
    }

    private Activity3Init.State mState = State.Idle;

    /**
     * Stays null until the first initApp call.
     */
    private FlowableProcessor<Publisher<Runnable>> flowableProcessor;
}
