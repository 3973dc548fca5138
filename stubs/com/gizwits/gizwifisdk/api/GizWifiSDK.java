// Stand-in for the Gizwits SDK's GizWifiSDK and its cloud: the SDK is served by no registry here.
// Accounts, tokens, push channels and bindings live in memory; every answer goes to the listener
// given to setListener, on the main looper, as the SDK's do. Codes that SMS or e-mail would carry
// are logged; a captcha is drawn into a picture in the cache of the app that started the SDK.
// Hosts that onboarding finds are the ones in inRange, which a test or run fills; an onboarded
// host joins the local network and is listed unbound until the app subscribes to it.
package com.gizwits.gizwifisdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;

import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizLogPrintLevel;
import com.gizwits.gizwifisdk.enumration.GizPushType;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GizWifiSDK {
    private static final String TAG = "GizWifiSDK";
    private static final GizWifiSDK instance = new GizWifiSDK();
    /** Hosts within reach of onboarding, in the order they answer. */
    public static final List<GizWifiDevice> inRange = new ArrayList<>();

    private final Random random = new Random();
    private final Map<String, String[]> accounts = new HashMap<>();   // user -> {uid, password}
    private final Map<String, String> tokens = new HashMap<>();        // token -> uid
    private final Map<String, String> pushIds = new HashMap<>();       // token -> push channel id
    private final Map<String, String> captchas = new HashMap<>();      // captcha id -> code
    private final Map<String, String> smsCodes = new HashMap<>();      // phone -> code
    private final Map<String, GizWifiDevice> hosts = new LinkedHashMap<>(); // mac -> host
    private final Map<String, List<GizWifiDevice>> bindings = new HashMap<>(); // uid -> hosts
    private final List<GizWifiDevice> lan = new ArrayList<>();             // onboarded, not yet bound
    private String currentUid;
    private GizWifiSDKListener listener = new GizWifiSDKListener();
    private List<GizWifiDevice> deviceList = new ArrayList<>();
    private boolean onboarding;
    private Context context;

    public static GizWifiSDK sharedInstance() {
        return instance;
    }

    public void setListener(GizWifiSDKListener listener) {
        this.listener = listener;
    }

    private interface Answer {
        void to(GizWifiSDKListener l);
    }

    private void answer(final Answer a) {
        GizWifiDevice.post(new Runnable() {
            public void run() { if (listener != null) a.to(listener); }
        });
    }

    /**
     * This stub returns a fixed string, while the real GizWifiSDK.getVersion returns the SDK's own
     * version.
     */
    public String getVersion() {
        return "stand-in";
    }

    /**
     * Empty here; the real SDK sets how much it logs.
     */
    public void setLogLevel(GizLogPrintLevel level) {
    }

    /**
     * Only the context is kept and start success is always reported; the app and product info that
     * the real SDK registers with are ignored here.
     */
    public void startWithAppInfo(Context context, ConcurrentHashMap<String, String> appInfo,
                                 List<ConcurrentHashMap<String, String>> productInfo,
                                 ConcurrentHashMap<String, String> cloudServiceInfo, boolean autoSetDeviceDomain) {
        this.context = context.getApplicationContext();
        answer(new Answer() {
            public void to(GizWifiSDKListener l) {
                l.didNotifyEvent(GizEventType.GizEventSDK, GizWifiSDK.this, GizWifiErrorCode.GIZ_SDK_START_SUCCESS, "start success");
            }
        });
    }

    private String newToken(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    private String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    public synchronized void userLogin(String username, String password) {
        final String[] account = accounts.get(username);
        // An unknown user and a wrong password get the same answer.
        final GizWifiErrorCode result = account != null && account[1].equals(password)
                ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR;
        final String token = result == GizWifiErrorCode.GIZ_SDK_SUCCESS ? newToken(account[0]) : null;
        answer(new Answer() {
            public void to(GizWifiSDKListener l) { l.didUserLogin(result, token == null ? null : account[0], token); }
        });
    }

    public synchronized void registerUser(String username, String password, String code, GizUserAccountType type) {
        GizWifiErrorCode result;
        if (username == null || username.isEmpty() || password == null || password.isEmpty()
                || (type == GizUserAccountType.GizUserEmail && !username.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
            result = GizWifiErrorCode.GIZ_SDK_PARAM_INVALID;
        } else if (accounts.containsKey(username)) {
            result = type == GizUserAccountType.GizUserEmail ? GizWifiErrorCode.GIZ_OPENAPI_EMAIL_UNAVALIABLE : GizWifiErrorCode.GIZ_OPENAPI_PHONE_UNAVALIABLE;
        } else if (type == GizUserAccountType.GizUserPhone && (code == null || !code.equals(smsCodes.get(username)))) {
            result = GizWifiErrorCode.GIZ_OPENAPI_CODE_INVALID;
        } else {
            result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
            accounts.put(username, new String[]{UUID.randomUUID().toString().replace("-", ""), password});
            smsCodes.remove(username);
        }
        final GizWifiErrorCode r = result;
        final String uid = r == GizWifiErrorCode.GIZ_SDK_SUCCESS ? accounts.get(username)[0] : null;
        final String token = uid == null ? null : newToken(uid);
        answer(new Answer() {
            public void to(GizWifiSDKListener l) { l.didRegisterUser(r, uid, token); }
        });
    }

    /** By e-mail a reset link is mailed (logged here); by phone the SMS code sets the new password. */
    public synchronized void resetPassword(String username, String code, String newPassword, GizUserAccountType type) {
        final GizWifiErrorCode result;
        String[] account = accounts.get(username);
        if (username == null || username.isEmpty()) {
            result = GizWifiErrorCode.GIZ_SDK_PARAM_INVALID;
        } else if (account == null) {
            result = GizWifiErrorCode.GIZ_OPENAPI_USER_NOT_EXIST;
        } else if (type == GizUserAccountType.GizUserPhone) {
            if (code == null || !code.equals(smsCodes.get(username))) {
                result = GizWifiErrorCode.GIZ_OPENAPI_CODE_INVALID;
            } else {
                account[1] = newPassword;
                smsCodes.remove(username);
                result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
            }
        } else {
            Log.i(TAG, "password reset mail sent to " + username);
            result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
        }
        answer(new Answer() {
            public void to(GizWifiSDKListener l) { l.didChangeUserPassword(result); }
        });
    }

    public synchronized void getCaptchaCode(String appSecret) {
        final String captchaId = UUID.randomUUID().toString();
        String captcha = code(4);
        captchas.put(captchaId, captcha);
        Log.i(TAG, "captcha " + captchaId + ": " + captcha);
        final String token = newToken(null);
        final String url = captchaImage(captchaId, captcha);
        answer(new Answer() {
            public void to(GizWifiSDKListener l) {
                l.didGetCaptchaCode(GizWifiErrorCode.GIZ_SDK_SUCCESS, token, captchaId, url);
            }
        });
    }

    /** The captcha drawn into a small picture in the app's cache; its file URL is what the app shows. */
    private String captchaImage(String captchaId, String captcha) {
        Bitmap bitmap = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(32);
        canvas.drawText(captcha, 16, 36, paint);
        File file = new File(context.getCacheDir(), "captcha-" + captchaId + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.w(TAG, "captcha picture", e);
        }
        return Uri.fromFile(file).toString();
    }

    public synchronized void requestSendPhoneSMSCode(final String token, String captchaId, String captchaCode, String phone) {
        final GizWifiErrorCode result;
        if (!tokens.containsKey(token)) {
            result = GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
        } else if (captchaCode == null || !captchaCode.equals(captchas.remove(captchaId))) {
            result = GizWifiErrorCode.GIZ_OPENAPI_FORM_INVALID;
        } else if (phone == null || !phone.matches("\\+?\\d{5,15}")) {
            result = GizWifiErrorCode.GIZ_OPENAPI_SEND_SMS_FAILED;
        } else {
            String sms = code(6);
            smsCodes.put(phone, sms);
            Log.i(TAG, "SMS to " + phone + ": " + sms);
            result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
        }
        answer(new Answer() {
            public void to(GizWifiSDKListener l) { l.didRequestSendPhoneSMSCode(result, token); }
        });
    }



    private GizWifiErrorCode tokenCheck(String token) {
        return tokens.get(token) == null ? GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID : GizWifiErrorCode.GIZ_SDK_SUCCESS;
    }

    public synchronized void channelIDBind(String token, String channelID, String alias, GizPushType type) {
        final GizWifiErrorCode result = tokenCheck(token);
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) pushIds.put(token, channelID);
        answer(new Answer() {
            public void to(GizWifiSDKListener l) { l.didChannelIDBind(result); }
        });
    }

    public synchronized void channelIDUnBind(String token, String channelID) {
        final GizWifiErrorCode result = tokenCheck(token);
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) pushIds.remove(token);
        answer(new Answer() {
            public void to(GizWifiSDKListener l) { l.didChannelIDUnBind(result); }
        });
    }


    private List<GizWifiDevice> boundTo(String uid) {
        List<GizWifiDevice> list = bindings.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            bindings.put(uid, list);
        }
        return list;
    }

    public synchronized void getBoundDevices(String uid, String token) {
        final GizWifiErrorCode result = uid != null && uid.equals(tokens.get(token))
                ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            currentUid = uid;
            listFor(uid);
        }
        final List<GizWifiDevice> list = new ArrayList<>(deviceList);
        answer(new Answer() {
            public void to(GizWifiSDKListener l) { l.didDiscovered(result, list); }
        });
    }

    public synchronized List<GizWifiDevice> getDeviceList() {
        return new ArrayList<>(deviceList);
    }

    private GizWifiDevice host(String mac, String productKey) {
        GizWifiDevice device = hosts.get(mac.toUpperCase());
        if (device == null) {
            device = new GizWifiDevice(mac, productKey, "WS1N");
            hosts.put(device.getMacAddress(), device);
        }
        return device;
    }

    public synchronized void bindRemoteDevice(String uid, String token, String mac, String productKey,
                                              String productSecret, boolean beOwner) {
        GizWifiErrorCode result = uid != null && uid.equals(tokens.get(token))
                ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
        String did = null;
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            GizWifiDevice device = host(mac.trim(), productKey);
            device.bound = true;
            if (!boundTo(uid).contains(device)) boundTo(uid).add(device);
            did = device.getDid();
        }
        final GizWifiErrorCode r = result;
        final String d = did;
        answer(new Answer() {
            public void to(GizWifiSDKListener l) { l.didBindDevice(r, d); }
        });
        if (r == GizWifiErrorCode.GIZ_SDK_SUCCESS) discovered(uid);
    }

    /** The user's bound hosts, then the hosts on the local network that nobody has bound. */
    private void listFor(String uid) {
        deviceList = new ArrayList<>(boundTo(uid));
        deviceList.addAll(lan);
    }

    /** Subscribing to a host on the local network binds it to the logged-in user. */
    synchronized void bindOnSubscribe(GizWifiDevice device) {
        if (lan.remove(device) && currentUid != null) {
            device.bound = true;
            boundTo(currentUid).add(device);
            discovered(currentUid);
        }
    }

    /** A change to the bound hosts reaches the listener as a new device list, as the SDK tells it. */
    private void discovered(String uid) {
        listFor(uid);
        final List<GizWifiDevice> list = new ArrayList<>(deviceList);
        answer(new Answer() {
            public void to(GizWifiSDKListener l) { l.didDiscovered(GizWifiErrorCode.GIZ_SDK_SUCCESS, list); }
        });
    }

    public synchronized void unbindDevice(String uid, String token, final String did) {
        final GizWifiErrorCode result = uid != null && uid.equals(tokens.get(token))
                ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID;
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            for (GizWifiDevice device : new ArrayList<>(boundTo(uid))) {
                if (device.getDid().equals(did)) {
                    boundTo(uid).remove(device);
                    device.bound = false;
                }
            }
        }
        answer(new Answer() {
            public void to(GizWifiSDKListener l) { l.didUnbindDevice(result, did); }
        });
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) discovered(uid);
    }

    /** The first host in range joins the network; with none, the attempt times out. */
    public synchronized void setDeviceOnboardingDeploy(String ssid, String key, GizWifiConfigureMode mode, String softAPSSIDPrefix,
                                                       int timeout, List<GizWifiGAgentType> types, boolean bind) {
        if (onboarding) {
            answer(new Answer() {
                public void to(GizWifiSDKListener l) {
                    l.didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_IS_RUNNING, null, null, null);
                }
            });
            return;
        }
        onboarding = true;
        final GizWifiDevice device = inRange.isEmpty() ? null : inRange.remove(0);
        if (device != null) {
            hosts.put(device.getMacAddress(), device);
            lan.add(device);
        }
        GizWifiDevice.main.postDelayed(new Runnable() {
            public void run() {
                synchronized (GizWifiSDK.this) {
                    onboarding = false;
                }
                if (listener == null) return;
                if (device == null) {
                    listener.didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_TIMEOUT, null, null, null);
                } else {
                    listener.didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_SUCCESS, device.getMacAddress(), device.getDid(), device.getProductKey());
                    if (currentUid != null) discovered(currentUid);
                }
            }
        }, device == null ? timeout * 1000L : 1000L);
    }
}
