/*
 * Settings screen for push alarms with three on/off toggles: alarms enabled, vibration and sound.
 * Each toggle starts from a stored boolean that defaults to true. Its setter redraws the indicator
 * and writes the store only when the new value differs from the field, so the first calls in
 * onCreate only draw. Turning alarms off hides the group of sub-options. A static check reports
 * whether the app may draw over other apps, using the method each platform level offers.
 */
package com.peldato.ws1n;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.peldato.ws1n.baseactivity.Activity1JPush;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PushAlarmActivity extends Activity1JPush {

    public static final String isOpenKey="push_alarm_is_open";
    public static final String isVibrateKey="push_alarm_is_vibrate_key";
    public static final String isOpenVoiceKey="push_alarm_is_open_voice";

    // AppOpsManager op code for drawing over other apps
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * In-memory copies of the stored toggles; the setters compare against them to decide whether
     * to save.
     */
    private boolean isOpen;
    private boolean isVibrate;
    private boolean isOpenVoice;

    private View viewGroup;
    private ImageView mSwitch;
    private ImageView mVibrate;
    private ImageView mVoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_push_alarm);

        initTopBar(getString(R.string.push_alarm_title));
        viewGroup=findViewById(R.id.view_group);
        mSwitch = findViewById(R.id.switch_indicator);
        mVibrate = findViewById(R.id.vibrate_indicator);
        mVoice = findViewById(R.id.voice_indicator);

        // Defaults to true, so on a first run every toggle shows as on.
        isOpen=restoreBoolean(isOpenKey,true);
        isVibrate=restoreBoolean(isVibrateKey,true);
        isOpenVoice=restoreBoolean(isOpenVoiceKey,true);

        setSwitch(isOpen);
        setVibrate(isVibrate);
        setVoice(isOpenVoice);

        checkFloatPermission(this);
    }

    /**
     * 判断是否拥有权限
     *
     * @param context
     * @return true:已经拥有权限
     */
    public static boolean checkFloatPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {// only
            // api
            // <
            // 23,
            // use
            // reflection
            // way
            try {
                Class cls = Class.forName("android.content.Context");
                Field declaredField = cls.getDeclaredField("APP_OPS_SERVICE");
                declaredField.setAccessible(true);
                Object obj = declaredField.get(cls);
                if (!(obj instanceof String)) {
                    return false;
                }
                String str = (String) obj;
                obj = cls.getMethod("getSystemService", String.class)
                        .invoke(context, str);
                cls = Class.forName("android.app.AppOpsManager");
                Field declaredField2 = cls
                        .getDeclaredField("MODE_ALLOWED");
                declaredField2.setAccessible(true);
                Method checkOp = cls.getMethod("checkOp", int.class, int.class,
                        String.class);
                int result = (Integer) checkOp.invoke(obj,
                        OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(),
                        context.getPackageName());
                return result == declaredField2.getInt(cls);
            } catch (Exception e) {
                return false;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppOpsManager mAppOpsManager = (AppOpsManager) context.getSystemService(APP_OPS_SERVICE);
                if (mAppOpsManager == null) {
                    return false;
                }
                int mode = mAppOpsManager.checkOpNoThrow("android:system_alert_window", Process.myUid(),
                        context.getPackageName());
                return (mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_IGNORED);
            } else {
                return Settings.canDrawOverlays(context);
            }
        }
    }

    private void setSwitch(boolean open) {
        viewGroup.setVisibility(open?View.VISIBLE:View.GONE);
        // When on, the checked state selects the indicator's on image; when off, no checked state
        // is set.
        mSwitch.setImageState(new int[]{open ? android.R.attr.state_checked : 0}, true);
        // XOR is true only when the new value differs from the current one: isOpen true and open
        // false saves false, while equal values skip the write.
        if((isOpen^open)){
            save(isOpenKey,open);
            isOpen=open;
        }
    }

    private void setVibrate(boolean open){
        mVibrate.setImageState(new int[]{open ? android.R.attr.state_checked : 0}, true);
        if((isVibrate^open)){
            save(isVibrateKey,open);
            isVibrate=open;
        }
    }

    private void setVoice(boolean open){
        mVoice.setImageState(new int[]{open ? android.R.attr.state_checked : 0}, true);
        if((isOpenVoice^open)){
            save(isOpenVoiceKey,open);
            isOpenVoice=open;
        }
    }

    /**
     * Each click flips the toggle that matches the view id; other ids are ignored.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.switch_btn:
                setSwitch(!isOpen);
                break;
            case R.id.vibrate_btn:
                setVibrate(!isVibrate);
                break;
            case R.id.voice_btn:
                setVoice(!isOpenVoice);
                break;
        }
    }
}
