/*
 * Connects the Gizwits Wi-Fi SDK to this activity hierarchy. One SDK listener, set on each start,
 * forwards every SDK callback to an overridable method here, and addDeviceListener does the same
 * for per-device callbacks through one shared device listener. The default handlers log the result
 * and pass it to GizTreatCommon, which shows network toasts on the main thread and starts a silent
 * relogin when the token is rejected. That relogin is a small state machine (Idle, LoginGiz,
 * PostBind) driven by a processor of Runnable publishers: relogin emits the login step,
 * didUserLogin swaps in the push channel binding, and didChannelIDBind completes or fails it.
 * Token, uid and server choice live in static fields, so every activity of this hierarchy shares
 * them, with fallback to saved values.
 */
package com.peldato.ws1n.baseactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.peldato.ws1n.LoginActivity;
import com.peldato.ws1n.R;
import com.peldato.ws1n.rxjava.RepeatObservable;
import com.peldato.ws1n.version.ChooseServer;
import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiGroup;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.api.GizWifiSSID;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizPushType;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.reactivestreams.Publisher;

/**
 * Subclasses override the did… handlers to react to SDK results; calling super keeps the shared
 * error handling and logging.
 */
public class Activity2Giz extends Activity1JPush {


    /**
     * Keys passed to save and restoreString/restoreInt. The user name and password keys are
     * visible to subclasses so they can store the credentials that relogin reads back.
     */
    public static final String TokenKey = "token";
    protected static final String userNameKey = "userName";
    protected static final String userPasswordKey = "userPassword";
    /**
     * Server selectors returned by getServer and stored by setServer; Invalid marks the static
     * cache as not yet loaded.
     */
    public static final int Chinese = 0;
    public static final int American = 1;
    public static final int Invalid = -1;
    private static final String ServerKey = "server";
    private static final String UidKey = "uid";
    /**
     * Listener with no overrides, installed by closeDeviceListener so devices stop reaching this
     * activity's handlers without being dropped from mDevices.
     */
    private static final GizWifiDeviceListener EmptyListener = new GizWifiDeviceListener();
    /**
     * Static, so the server choice, token and uid are shared by every activity of this hierarchy;
     * Invalid or null means the value is read from saved storage on demand.
     */
    private static int server = Invalid;
    private static String token;
    private static String uid;
    /**
     * Devices given to addDeviceListener, kept so onActivityResult and closeDeviceListener can
     * reattach or mute all of them; null until the first device is added.
     */
    private Set<GizWifiDevice> mDevices;
    private GizWifiDeviceListener gizWifiDeviceListener;
    /**
     * Forwards each SDK callback unchanged to the same-named method of this activity, so
     * subclasses override those methods instead of replacing the listener.
     */
    private GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {

        @Override
        public void didNotifyEvent(GizEventType eventType, Object eventSource,
                                   GizWifiErrorCode eventID, String eventMessage) {
            Activity2Giz.this.didNotifyEvent(eventType, eventSource, eventID, eventMessage);
        }


        @Override
        public void didSetDeviceOnboarding(GizWifiErrorCode result,
                                           String mac, String did, String productKey) {
            Activity2Giz.this.didSetDeviceOnboarding(result, mac, did, productKey);
        }

        @Override
        public void didGetSSIDList(GizWifiErrorCode result,
                                   List<GizWifiSSID> ssidList) {
            Activity2Giz.this.didGetSSIDList(result, ssidList);
        }


        @Override
        public void didDiscovered(GizWifiErrorCode result,
                                  List<GizWifiDevice> deviceList) {
            Activity2Giz.this.didDiscovered(result, deviceList);
        }

        @Override
        public void didUpdateProduct(GizWifiErrorCode result, String productKey,
                                     String productName) {
            Activity2Giz.this.didUpdateProduct(result, productKey, productName);
        }


        @Override
        public void didBindDevice(GizWifiErrorCode result, String did) {
            Activity2Giz.this.didBindDevice(result, did);
        }

        @Override
        public void didUnbindDevice(GizWifiErrorCode result, String did) {
            Activity2Giz.this.didUnbindDevice(result, did);
        }

        @Override
        public void didGetCaptchaCode(GizWifiErrorCode result, String token, String captchaId, String captchaUrl) {
            Activity2Giz.this.didGetCaptchaCode(result, token, captchaId, captchaUrl);
        }

        @Override
        public void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token) {
            Activity2Giz.this.didRequestSendPhoneSMSCode(result, token);
        }

        @Override
        public void didVerifyPhoneSMSCode(GizWifiErrorCode result) {
            Activity2Giz.this.didVerifyPhoneSMSCode(result);
        }

        @Override
        public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
            Activity2Giz.this.didRegisterUser(result, uid, token);
        }

        @Override
        public void didUserLogin(GizWifiErrorCode result, String uid,
                                 String token) {
            Activity2Giz.this.didUserLogin(result, uid, token);
        }

        @Override
        public void didChangeUserPassword(GizWifiErrorCode result) {
            Activity2Giz.this.didChangeUserPassword(result);
        }

        @Override
        public void didChangeUserInfo(GizWifiErrorCode result) {
            Activity2Giz.this.didChangeUserInfo(result);
        }

        @Override
        public void didTransAnonymousUser(GizWifiErrorCode result) {
            Activity2Giz.this.didTransAnonymousUser(result);
        }

        @Override
        public void didGetGroups(GizWifiErrorCode result,
                                 List<GizWifiGroup> groupList) {
            Activity2Giz.this.didGetGroups(result, groupList);
        }

        @Override
        public void didGetCurrentCloudService(GizWifiErrorCode result,
                                              ConcurrentHashMap<String, String> cloudServiceInfo) {
            Activity2Giz.this.didGetCurrentCloudService(result, cloudServiceInfo);
        }

        @Override
        public void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {
            Activity2Giz.this.didGetUserInfo(result, userInfo);
        }


        @Override
        public void didChannelIDBind(GizWifiErrorCode result) {
            Activity2Giz.this.didChannelIDBind(result);
        }

        @Override
        public void didChannelIDUnBind(GizWifiErrorCode result) {
            Activity2Giz.this.didChannelIDUnBind(result);
        }


    };

    /**
     * Updates the static cache and saves the value, so later activities and later launches see the
     * same choice; getServer reads it only when ChooseServer.server is Multiple.
     */
    public void setServer(int server) {
        Activity2Giz.server = server;
        save(ServerKey, server);
    }

    /**
     * ChooseServer.server decides: Chinese stays Chinese, Czech and American both map to American,
     * and Multiple uses the stored choice. For Multiple the cache is filled once via restoreInt
     * with American as the second argument; a restored 0 yields Chinese and stays cached. Any
     * other value throws IndexOutOfBoundsException.
     */
    public int getServer() {

        switch (ChooseServer.server) {
            case Chinese:
                return Chinese;
            case Czech:
            case American:
                return American;

            case Multiple:
                if (Activity2Giz.server == Invalid) {
                    Activity2Giz.server = restoreInt(ServerKey, American);
                }
                return Activity2Giz.server;

            default:
                throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Copies the saved token into the static field; unlike getToken, the value is kept for later
     * calls.
     */
    public void reloadToken() {
        token = restoreString(TokenKey);
    }

    /**
     * Prefers the in-memory token; when it is null, returns the saved one without caching it, so
     * each call reads storage until setToken or reloadToken fills the field.
     */
    public String getToken() {
        if (token == null) {
            return restoreString(TokenKey);
        }
        return token;
    }

    /**
     * Same fallback as getToken, for the uid.
     */
    public String getUid() {
        if (uid == null) {
            return restoreString(UidKey);
        }
        return uid;
    }

    /**
     * Changes memory only; saveTokenAndUid must follow for the value to be persisted.
     */
    public void setToken(String token) {
        Activity2Giz.token = token;
    }

    public void setUid(String uid) {
        Activity2Giz.uid = uid;
    }

    /**
     * Persists whatever is in memory, including null, which is how a failed relogin clears the
     * stored token and uid.
     */
    public void saveTokenAndUid() {
        save(TokenKey, token);
        save(UidKey, uid);
    }

    @Override
    protected void onStart() {
        // Each activity of this hierarchy sets its own listener on the shared SDK instance, so it
        // is set again on every start to route callbacks back here after another activity was in
        // front.
        super.onStart();

        /** 设置监听 */
        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * After returning from another activity, the same device objects may carry that activity's
     * listener or EmptyListener; setting the shared listener on every tracked device restores this
     * activity's handlers. Re-adding a device already in the HashSet leaves the set unchanged, so
     * the loop is not disturbed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mDevices != null) {
            for (GizWifiDevice device : mDevices) {
                addDeviceListener(device);
            }
        }
    }

    /**
     * Mutes every tracked device by swapping in EmptyListener rather than clearing mDevices, so
     * onActivityResult can reattach them later.
     */
    public void closeDeviceListener() {
        if (mDevices != null) {
            for (GizWifiDevice device : mDevices) {
                device.setListener(EmptyListener);
            }
        }
    }

    /**
     * One listener instance, built on first use, serves every device; each callback passes its
     * device along, so handlers tell devices apart by that argument. Adding the same device again
     * keeps one entry in the set but sets the listener again.
     */
    public void addDeviceListener(GizWifiDevice device) {

        if (gizWifiDeviceListener == null) {
            // Forwards each per-device callback to the matching overridable method of this
            // activity.
            gizWifiDeviceListener = new GizWifiDeviceListener() {
                @Override
                public void didSetSubscribe(GizWifiErrorCode result,
                                            GizWifiDevice device, boolean isSubscribed) {
                    Activity2Giz.this.didSetSubscribe(result, device, isSubscribed);

                }

                @Override
                public void didGetHardwareInfo(GizWifiErrorCode result,
                                               GizWifiDevice device,
                                               ConcurrentHashMap<String, String> hardwareInfo) {
                    Activity2Giz.this.didGetHardwareInfo(result, device, hardwareInfo);
                }

                @Override
                public void didExitProductionTesting(GizWifiErrorCode result,
                                                     GizWifiDevice device) {
                    Activity2Giz.this.didExitProductionTesting(result, device);
                }


                @Override
                public void didReceiveData(GizWifiErrorCode result,
                                           GizWifiDevice device,
                                           ConcurrentHashMap<String, Object> dataMap,
                                           int sn) {
                    Activity2Giz.this.didReceiveData(result, device, dataMap, sn);
                }


                @Override
                public void didUpdateNetStatus(GizWifiDevice device,
                                               GizWifiDeviceNetStatus netStatus) {
                    Activity2Giz.this.didUpdateNetStatus(device, netStatus);
                }

                @Override
                public void didSetCustomInfo(GizWifiErrorCode result,
                                             GizWifiDevice device) {
                    Activity2Giz.this.didSetCustomInfo(result, device);

                }


            };
        }

        if (mDevices == null) {
            mDevices = new HashSet<GizWifiDevice>();
        }
        mDevices.add(device);

        device.setListener(gizWifiDeviceListener);

    }

    /**
     * Default per-device handlers run the shared error handling, then log the result.
     */
    protected void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
        GizTreatCommon(result);
        showLog("didSetSubscribe" + result);
    }


    protected void didGetHardwareInfo(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo) {
        GizTreatCommon(result);
        showLog("didGetHardwareInfo" + result);

    }


    protected void didExitProductionTesting(GizWifiErrorCode result, GizWifiDevice device) {
        GizTreatCommon(result);
        showLog("didExitProductionTesting" + result);

    }


    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        GizTreatCommon(result);
        showLog("didReceiveData" + result);
    }


    /**
     * Debug dump of a data map to the error log. Byte arrays print as two-digit hex bytes, each
     * followed by a space, e.g. {10, -1} logs "key:0a ff ". Nested ConcurrentHashMaps recurse
     * between "key->" and "key<-" lines. Any other value logs only its simple class name, not its
     * content. A null or empty map logs nothing.
     */
    public void print(ConcurrentHashMap<String, Object> rankMap) {
        if (rankMap == null || rankMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Object> entry : rankMap.entrySet()) {
            if (entry.getValue() instanceof byte[]) {
                StringBuilder builder = new StringBuilder();
                for (byte b : (byte[]) entry.getValue()) {
                    // Formatting a Byte with %02x treats it as unsigned, so -1 becomes ff rather
                    // than a sign-extended int.
                    builder.append(String.format("%02x ", b));
                }
                Log.e("fffffb1", entry.getKey() + ":" + builder.toString());
            } else if (entry.getValue() instanceof ConcurrentHashMap) {
                Log.e("fffffb1", entry.getKey() + "->");
                print((ConcurrentHashMap<String, Object>) entry.getValue());
                Log.e("fffffb1", entry.getKey() + "<-");
            } else {
                Log.e("fffffb1", entry.getKey() + ":" + entry.getValue().getClass().getSimpleName());
            }
        }
    }


    /**
     * Has no error code, so it skips GizTreatCommon and only logs.
     */
    protected void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {

        showLog("didUpdateNetStatus");
    }


    protected void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
        GizTreatCommon(result);
        showLog("didSetCustomInfo" + result);
    }


    /**
     * The eventID is an error code, but it is only logged here and not passed to GizTreatCommon.
     */
    protected void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
        showLog("didNotifyEvent" + eventMessage + " " + eventType + " " + eventID);

    }


    protected void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {
        GizTreatCommon(result);
        showLog("didSetDeviceOnboarding" + result);
    }


    protected void didGetSSIDList(GizWifiErrorCode result, List<GizWifiSSID> ssidList) {
        GizTreatCommon(result);
        showLog("didGetSSIDList" + result);

    }


    /**
     * Logs each discovered device twice: once to the error log with its IP address, once through
     * showLog without it. A null or empty list logs only the result.
     */
    protected void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
        GizTreatCommon(result);
        showLog("didDiscovered:" + result);
        if (deviceList != null && deviceList.size() > 0) {
            for (GizWifiDevice device : deviceList) {
                Log.e("didDiscovered", device.getProductName() + " did:" + device.getDid() + " bind:" + device.isBind() + " ip:" + device.getIPAddress() + " " + device.getMacAddress());
                showLog(device.getProductName() + " did:" + device.getDid() + " bind:" + device.isBind() + " " + device.getMacAddress());
            }
        }
    }


    protected void didUpdateProduct(GizWifiErrorCode result, String productKey, String productName) {
        GizTreatCommon(result);
        showLog("didUpdateProduct" + result);

    }


    protected void didBindDevice(GizWifiErrorCode result, String did) {
        GizTreatCommon(result);
        showLog("didBindDevice" + result);
    }


    protected void didUnbindDevice(GizWifiErrorCode result, String did) {
        GizTreatCommon(result);
        showLog("didUnbindDevice" + result);

    }


    protected void didGetCaptchaCode(GizWifiErrorCode result, String token, String captchaId, String captchaUrl) {
        GizTreatCommon(result);
        showLog("didGetCaptchaCode" + result);
    }


    protected void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token) {
        GizTreatCommon(result);
        showLog("didRequestSendPhoneSMSCode" + result);
    }


    protected void didVerifyPhoneSMSCode(GizWifiErrorCode result) {
        GizTreatCommon(result);
        showLog("didVerifyPhoneSMSCode" + result);

    }


    protected void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
        GizTreatCommon(result);
        showLog("didRegisterUser" + result);

    }


    /**
     * Acts only while relogin is waiting for the login result (state LoginGiz with a live
     * subscriber). Any other login result gets just the common handling and the log.
     */
    protected void didUserLogin(GizWifiErrorCode result, String uid, String token) {
        GizTreatCommon(result);
        showLog("didUserLogin" + result);
        if (mState == State.LoginGiz && flowableProcessor != null && flowableProcessor.hasSubscribers()) {
            switch (result) {
                // Success puts the new token and uid in memory only; they are saved when the
                // relogin stream completes. With no push ID the relogin fails and onError logs the
                // user out. Otherwise the push channel bind is emitted as the next step:
                // switchOnNext cancels the login publisher and runs this one, and PostBind lets
                // didChannelIDBind react.
                case GIZ_SDK_SUCCESS:
                    Activity2Giz.this.setToken(token);
                    Activity2Giz.this.setUid(uid);

                    final String id = Activity2Giz.this.getPushID();
                    if (TextUtils.isEmpty(id)) {
                        // switchOnNext subscribes to the error publisher as soon as it is emitted,
                        // so the error reaches the subscriber before the processor's completion,
                        // and onError runs the logout.
                        flowableProcessor.onNext(Flowable.<Runnable>error(new Exception()));
                        flowableProcessor.onComplete();
                    } else {
                        flowableProcessor.onNext(RepeatObservable.create(new Runnable() {
                            @Override
                            public void run() {
                                GizWifiSDK.sharedInstance().channelIDBind(
                                        Activity2Giz.this.getToken()
                                        , id
                                        , ""
                                        , GizPushType.GizPushJiGuang);
                            }
                        }));
                        mState = State.PostBind;
                    }
                    break;
                // A wrong saved password fails the relogin the same way and also tells the user
                // why.
                case GIZ_OPENAPI_USERNAME_PASSWORD_ERROR:
                    flowableProcessor.onNext(Flowable.<Runnable>error(new Exception()));
                    flowableProcessor.onComplete();
                    Activity2Giz.this.showErrorToast(R.string.user_password_error);
                    break;
                // Other results leave the login publisher in place and the state at LoginGiz, so
                // the relogin keeps waiting.
                default:
                    break;

            }

        }
    }

    protected void didChangeUserPassword(GizWifiErrorCode result) {
        GizTreatCommon(result);
        showLog("didChangeUserPassword" + result);
    }


    protected void didChangeUserInfo(GizWifiErrorCode result) {
        GizTreatCommon(result);
        showLog("didChangeUserInfo" + result);
    }


    protected void didTransAnonymousUser(GizWifiErrorCode result) {
        GizTreatCommon(result);
        showLog("didSetCustomInfo" + result);
    }


    protected void didGetGroups(GizWifiErrorCode result, List<GizWifiGroup> groupList) {
        GizTreatCommon(result);
        showLog("didGetGroups" + result);
    }


    protected void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> cloudServiceInfo) {
        GizTreatCommon(result);
        showLog("didGetCurrentCloudService" + result);

    }


    protected void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {
        GizTreatCommon(result);
        showLog("didGetUserInfo" + result);
    }


    /**
     * Finishes a running relogin. Success emits an empty publisher and completes the processor, so
     * the stream completes and onComplete saves the new token and uid. A push app ID or token
     * error fails it and logs the user out. Other results leave the bind publisher running and the
     * state at PostBind.
     */
    public void didChannelIDBind(GizWifiErrorCode result) {
        GizTreatCommon(result);
        Log.e("ffffffff", "didChannelIDBind" + result);
        showLog("didChannelIDBind" + result);

        if (mState == State.PostBind && flowableProcessor != null && flowableProcessor.hasSubscribers()) {

            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                flowableProcessor.onNext(Flowable.<Runnable>empty());
                flowableProcessor.onComplete();
            } else if (result == GizWifiErrorCode.GIZ_PUSHAPI_APPID_OR_TOKEN_ERROR) {
                flowableProcessor.onNext(Flowable.<Runnable>error(new Exception()));
                flowableProcessor.onComplete();
            }
        }
    }

    public void didChannelIDUnBind(GizWifiErrorCode result) {
        GizTreatCommon(result);
        Log.e("ffffffff", "didChannelIDUnBind " + result);
        showLog("didChannelIDUnBind" + result);

    }


    /**
     * Shared reaction to SDK error codes. Toasts go through a main-thread worker so they are shown
     * on the UI thread whatever thread calls this. Token errors start relogin, except when this
     * activity is LoginActivity. Codes not listed do nothing.
     */
    private void GizTreatCommon(GizWifiErrorCode result) {
        switch (result) {

            case GIZ_SDK_CONNECTION_ERROR:
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Activity2Giz.this, R.string.network_has_changed, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case GIZ_SDK_DNS_FAILED:
            case GIZ_SDK_INTERNET_NOT_REACHABLE:
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Activity2Giz.this, R.string.network_is_unreachable, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case GIZ_OPENAPI_TOKEN_EXPIRED:
            case GIZ_OPENAPI_TOKEN_INVALID:
            case GIZ_SDK_TOKEN_INVALID:
                if (!(this instanceof LoginActivity)) {
                    relogin();
                }
                break;
        }
    }


    /**
     * Relogin progress: Idle when none is running, LoginGiz while waiting for didUserLogin,
     * PostBind while waiting for didChannelIDBind.
     */
    private enum State {
        Idle, LoginGiz, PostBind
    }

    /**
     * Set to Idle in onCreate. relogin and the login and bind handlers compare it to decide
     * whether a callback belongs to a running relogin.
     */
    private State mState;
    /**
     * Outer stream of a relogin: each emitted publisher is the current step, and switchOnNext runs
     * only the latest one. A new processor is created for each relogin.
     */
    private FlowableProcessor<Publisher<Runnable>> flowableProcessor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mState = State.Idle;
    }

    /**
     * The Idle guard means token errors arriving while a relogin is running are ignored.
     */
    private void relogin() {
        if (mState != State.Idle) {
            return;
        }
        showProgressDialog(getString(R.string.wait));

        // Subscribing before the first step is emitted makes hasSubscribers true when the login
        // and bind handlers check it. observeOn runs each step's Runnable on the main thread.
        flowableProcessor = BehaviorProcessor.create();


        Flowable.switchOnNext(flowableProcessor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceSubscriber<Runnable>() {
                    @Override
                    public void onNext(Runnable runnable) {
                        runnable.run();
                    }

                    // Any failed step logs the user out: cleared token and uid are saved, push is
                    // stopped, and the login screen replaces this activity. The state returns to
                    // Idle so a later relogin is allowed.
                    @Override
                    public void onError(Throwable t) {
                        Activity2Giz.this.mState = State.Idle;
                        Activity2Giz.this.setToken(null);
                        Activity2Giz.this.setUid(null);
                        Activity2Giz.this.saveTokenAndUid();
                        cancelProgressDialog();
                        JPushInterface.stopPush(getApplicationContext());
                        Activity2Giz.this.startActivity(new Intent(Activity2Giz.this, LoginActivity.class));
                        Activity2Giz.this.finish();
                    }

                    // Reached after didChannelIDBind completes both the processor and the last
                    // step; saves the token and uid that didUserLogin put in memory.
                    @Override
                    public void onComplete() {
                        Activity2Giz.this.mState = State.Idle;
                        Activity2Giz.this.saveTokenAndUid();
                        cancelProgressDialog();
                    }

                });
        // The first step asks the SDK to log in with the saved user name and password; the result
        // arrives in didUserLogin, which the LoginGiz state lets through.
        if (mState == State.Idle) {
            flowableProcessor.onNext(RepeatObservable.create(new Runnable() {
                @Override
                public void run() {
                    GizWifiSDK.sharedInstance().userLogin(Activity2Giz.this.restoreString(userNameKey),
                            Activity2Giz.this.restoreString(userPasswordKey));
                }
            }));
            mState = State.LoginGiz;

        }
    }


}
