/*
 * Keeps each activity's locale in step with an app-wide language choice and offers shared UI
 * helpers to its subclasses. initAppLocal loads the stored choice from a private SharedPreferences
 * file into static fields. Each onCreate copies those statics into per-activity fields and applies
 * them to the resources. notifyChangeLanguage compares the two after setAppLocal or a returning
 * result and recreates the activity when they differ. Other members force portrait on resume,
 * remember the last non-Giz Wi-Fi name, hide the soft keyboard on taps outside a focused field,
 * and show toasts and a progress dialog from any thread by posting to the main thread.
 */
package com.peldato.ws1n.baseactivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldato.ws1n.R;
import com.peldato.ws1n.protocol.GizProtocol;
import com.peldato.ws1n.rxjava.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Locale;

/**
 * Subclasses react through the empty hooks onAttemptConfirm and onProgressDismiss.
 */
public class Activity0Base extends RxAppCompatActivity {

    private Toast toast;

    /**
     * Static, so the value is shared by every activity and outlives any single one; only onResume
     * writes it.
     */
    private static String finalSSID;  //最近连接有效的wifi名称
    private Dialog confirmDialog;
    private Dialog progressDialog;
    private Toast successToast;
    private Toast errorToast;
    /**
     * Created in onCreate on the main thread, so runnables posted through getHandler run there.
     */
    private Handler handler;
    private TextView.OnEditorActionListener onEditorActionListener;
    /**
     * Locale this instance was built with, compared against the static app values to detect a
     * change.
     */
    private String activityLanguage;
    private String activityCountry;
    public static final String LanguageKey = "language";
    public static final String CountryKey = "country";
    /**
     * Null means no explicit choice, and the resources keep whatever locale they already have.
     */
    private static String appLanguage;
    private static String appCountry;
    /**
     * Opened lazily by initSP.
     */
    private SharedPreferences sharedPreferences;
    public static final String SPFileName = "CTDSPData";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A snapshot taken at creation, so a later change to the statics shows up as a mismatch in
        // notifyChangeLanguage.
        activityLanguage = appLanguage;
        activityCountry = appCountry;
        if (activityLanguage != null) {
            // With no language chosen, the resources' existing configuration is left untouched.
            changeActivityLanguage();
        }
        handler = new Handler();
    }

    private void changeActivityLanguage() {
        // An empty country gives a language-only locale: "zh" with "" becomes Locale("zh"), while
        // "zh" with "CN" becomes zh_CN.
        Locale locale = TextUtils.isEmpty(activityCountry) ? new Locale(activityLanguage) : new Locale(activityLanguage, activityCountry);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        // Changes the shared Resources configuration in place, so only text loaded afterwards uses
        // the new locale; views already inflated keep their text, which is why callers recreate.
        resources.updateConfiguration(config, dm);
    }

    /**
     * Recreates when the snapshot and the static choice differ; with both set, a difference in
     * language, in which country is empty, or in non-empty countries counts. Example: activity
     * "en","" against app "en","US" trips the XOR and recreates.
     */
    private void notifyChangeLanguage() {
        if (activityLanguage == null) {
            if (appLanguage != null) {
                recreate();
            }
        } else if (appLanguage == null) {
            // onCreate applies nothing when appLanguage is null, so the system default is written
            // into the resources here before recreating.
            setActivityLocal(Locale.getDefault());
            changeActivityLanguage();
            recreate();
        } else if (!activityLanguage.equals(appLanguage)
                || (TextUtils.isEmpty(activityCountry) ^ TextUtils.isEmpty(appCountry))
                || (!TextUtils.isEmpty(activityCountry) && !activityCountry.equals(appCountry))) {
            recreate();
        }
    }

    //从其他界面返回时检查语言设定是否变化
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returning result, whatever the request code, so a language picked in
        // another screen takes effect here.
        notifyChangeLanguage();
    }

    /**
     * Returns null when no language is held.
     */
    public Locale getActivityLocal() {
        if (TextUtils.isEmpty(activityLanguage)) {
            return null;
        } else
            return new Locale(activityLanguage, activityCountry);
    }

    /**
     * Only updates the fields; changeActivityLanguage must follow to affect resources.
     */
    public void setActivityLocal(Locale locale) {
        activityLanguage = locale.getLanguage();
        activityCountry = locale.getCountry();
    }

    public Locale getAppLocal() {
        if (TextUtils.isEmpty(appLanguage)) {
            return null;
        } else
            return new Locale(appLanguage, appCountry);
    }

    public static String getAppLanguage() {
        return appLanguage;
    }

    public static String getAppCountry() {
        return appCountry;
    }

    //保存应用的语言设定，并在语言变化时重新加载当前界面
    public void setAppLocal(Locale locale) {
        if (locale == null) {
            appLanguage = null;
            appCountry = null;
        } else {
            appLanguage = locale.getLanguage();
            appCountry = locale.getCountry();
        }
        save(LanguageKey, appLanguage);
        save(CountryKey, appCountry);
        notifyChangeLanguage();
    }

    //初始化应用的语言设定
    public void initAppLocal() {
        String language = restoreString(LanguageKey);
        if (!TextUtils.isEmpty(language)) {
            appLanguage = language;
            appCountry = restoreString(CountryKey);
        }
    }


    /**
     * One listener is created lazily and shared by every field passed in.
     */
    public void setConfirmEditText(TextView confirmEditText) {
        if (onEditorActionListener == null) {
            onEditorActionListener = new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The Done action confirms at once. A hardware Enter is consumed on
                    // ACTION_DOWN and confirmed on ACTION_UP, so one press confirms once.
                    if (EditorInfo.IME_ACTION_DONE == actionId) {
                        onAttemptConfirm(v);
                    } else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            return true;
                        } else if (event.getAction() == KeyEvent.ACTION_UP) {
                            onAttemptConfirm(v);
                        }
                    }
                    return false;
                }
            };
        }
        confirmEditText.setOnEditorActionListener(onEditorActionListener);
    }

    /**
     * Empty by default; subclasses override it to act on confirmation.
     */
    protected void onAttemptConfirm(TextView v) {

    }


    @Override
    protected void onResume() {
        // Set before super.onResume so the activity resumes in portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
        // This is null when not connected or not on Wi-Fi, and nothing is recorded then.
        String wifiSSID = getWifiSSID();
        // Names that GizProtocol.isGizWifi accepts are not recorded, so finalSSID keeps the last
        // other network.
        if (wifiSSID != null && !GizProtocol.isGizWifi(wifiSSID)) {
            finalSSID = wifiSSID;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Null until some activity has resumed while on a non-Giz Wi-Fi.
     */
    public String getFinalSSID() {
        return finalSSID;
    }

    /**
     * This overload is called only for activities that persist across reboots, so the translucent
     * bars are applied only in that case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        // 适配透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Both views are optional, and a missing one is skipped.
     */
    protected void initTopBar(String titleString){
        View backButton = findViewById(R.id.back_btn);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        TextView titleView = findViewById(R.id.title_view);
        if (titleView != null) {
            titleView.setText(titleString);
        }
    }



    /**
     * A null value removes the key, so restoreString returns null again instead of a stored
     * string.
     */
    public void save(String key, String value) {
        initSP();
        if (value == null) {
            if (sharedPreferences.contains(key)) {
                sharedPreferences.edit().remove(key).apply();
            }
        } else {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    /**
     * Null when the key is absent.
     */
    public String restoreString(String key) {
        initSP();
        return sharedPreferences.getString(key, null);
    }

    public void save(String key, boolean value) {
        initSP();
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean restoreBoolean(String key, boolean defaultValue) {
        initSP();
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void save(String key, int value) {
        initSP();
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public int restoreInt(String key, int defaultValue) {
        initSP();
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * Every accessor calls this first, so the file is opened once, on first use.
     */
    private void initSP() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SPFileName, Context.MODE_PRIVATE);
        }
    }

    /**
     * True once the current gesture has moved; only a tap without movement may hide the keyboard.
     */
    private boolean isMove;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Example: DOWN then UP with no MOVE posts the check; any MOVE in between is treated as a
        // scroll, and the keyboard stays.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isMove = false;
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            if (!isMove) {
                // Posted so the check runs after this event has been dispatched and reads the
                // focus as it stands then. The event is recycled after dispatch, so a copy is read.
                final MotionEvent event = MotionEvent.obtain(ev);
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        View v = getCurrentFocus();
                        if (isShouldHideInput(v, event)) {
                            hideSoftInput(v.getWindowToken());
                        }
                        event.recycle();
                    }
                });
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            isMove = true;
        }
        // The event is always passed on; hiding the keyboard never consumes it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null) {
            Log.e("inputtt", v.toString());
        }
        // Only an EditText or a view tagged not_hide_input is checked. Example: a field at left
        // 100 with width 200 spans x 100 to 300, so a tap at raw x 350 falls outside and returns
        // true.
        if (v != null && (v instanceof EditText || v.getTag(R.id.not_hide_input) != null)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return event.getRawX() < left || event.getRawX() > right
                    || event.getRawY() < top || event.getRawY() > bottom;
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideSoftInput(IBinder token) {
        // Without a window token nothing can be hidden, so the call is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showToast(final int toast) {
        showToast(getString(toast));
    }

    /**
     * Posted so it can be called from any thread. One Toast is reused, so a new message replaces
     * the current one instead of queueing behind it.
     */
    public void showToast(final String toast) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (Activity0Base.this.toast == null) {
                    Activity0Base.this.toast = Toast.makeText(Activity0Base.this, toast, Toast.LENGTH_LONG);
                } else {
                    Activity0Base.this.toast.setDuration(Toast.LENGTH_LONG);
                    Activity0Base.this.toast.setText(toast);
                }
                Activity0Base.this.toast.show();
            }
        });
    }


    /**
     * The dialog is built once and reused; each call only replaces its message text and shows it
     * if hidden.
     */
    public void showProgressDialog(final String stringResId) {

        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new Dialog(Activity0Base.this, R.style.transDialog);
                    progressDialog.setContentView(R.layout.dialog_progress);
                    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    progressDialog.setCanceledOnTouchOutside(false);
                    // Fires on every dismissal, whether from cancelProgressDialog or any other
                    // close.
                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            onProgressDismiss();
                        }
                    });
                }
                TextView message = progressDialog.findViewById(android.R.id.message);
                message.setText(stringResId);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    protected void onProgressDismiss() {

    }

    /**
     * Reads state directly on the calling thread, so a show that is still queued is not yet
     * counted.
     */
    public boolean isShowProgressDialog() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Queued on the main thread like showProgressDialog, so a cancel issued after a show runs
     * after it.
     */
    public void cancelProgressDialog() {

        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Toast.setText requires the inflated toast_view to hold a TextView with id
     * android.R.id.message. The error variant shows for a long duration, centered, with formatArgs
     * applied to the string.
     */
    public void showErrorToast(@StringRes final int stringResId, final Object... formatArgs) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (errorToast == null) {
                    errorToast = new Toast(Activity0Base.this);
                    LayoutInflater inflate = (LayoutInflater) Activity0Base.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflate.inflate(R.layout.toast_view, null);
                    ImageView image = view.findViewById(R.id.image);
                    image.setImageResource(R.drawable.tishi_2);
                    errorToast.setView(view);
                    errorToast.setDuration(Toast.LENGTH_LONG);
                    errorToast.setGravity(Gravity.CENTER, 0, 0);
                }
                errorToast.setText(getString(stringResId, formatArgs));
                errorToast.show();
            }
        });
    }

    /**
     * Same layout as the error toast but with a different icon, a short duration and no format
     * arguments.
     */
    public void showCorrectToast(final int stringResId) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (successToast == null) {
                    successToast = new Toast(Activity0Base.this);
                    LayoutInflater inflate = LayoutInflater.from(Activity0Base.this);
                    View view = inflate.inflate(R.layout.toast_view, null);
                    ImageView image = view.findViewById(R.id.image);
                    image.setImageResource(R.drawable.gou_2);
                    successToast.setView(view);
                    successToast.setDuration(Toast.LENGTH_SHORT);
                    successToast.setGravity(Gravity.CENTER, 0, 0);
                }
                successToast.setText(stringResId);
                successToast.show();
            }
        });
    }

    /**
     * On API 27 the name comes from the active network's extra info. Other versions read
     * WifiManager, stripping the quotes on KITKAT and later, so "\"Home\"" becomes Home.
     */
    public String getWifiSSID() {
        String name = "";
        //8.1的手机通过当前网络信息获取wifi名称
        if (Build.VERSION.SDK_INT == 27) {
            return getWifiSSID(((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
        }
        //获取wifi服务
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            name = wifiInfo.getSSID().replace("\"", "");
        } else {
            name = wifiInfo.getSSID();
        }
        // No Wi-Fi connection reads as an empty or unknown name: null, as on 8.1.
        return TextUtils.isEmpty(name) || WifiManager.UNKNOWN_SSID.equals(name) ? null : name;
    }

    /**
     * Null when the network is missing or not connected, or is connected but not of Wi-Fi type;
     * surrounding quotes are removed.
     */
    public String getWifiSSID(NetworkInfo networkInfo) {
        String ssid = null;
        if (networkInfo == null || !networkInfo.isConnected()) {
            return null;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            ssid = networkInfo.getExtraInfo();
            if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
        }
        return ssid;
    }

    /**
     * Looks up the current network id among the configured networks and returns an empty string,
     * not null, when nothing matches.
     */
    public String getWifiSSIDByWorkId() {
        String name = "";
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        int netWorkId = wifiManager.getConnectionInfo().getNetworkId();
        List<WifiConfiguration> configuredNetworks = wifiManager
                .getConfiguredNetworks();

        // wifi关闭时返回null
        if (configuredNetworks != null) {
            for (WifiConfiguration configuration : configuredNetworks) {
                if (configuration.networkId == netWorkId) {
                    name = configuration.SSID;
                    break;
                }
            }
        }
        // Every double quote is removed, not just the outer pair.
        if (name.contains("\"")) {
            name = name.replace("\"", "");
        }
        return name;
    }

    public void cancelToast() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
            }
        });
    }

    /**
     * handler is normally set in onCreate, so this returns it directly.
     */
    public Handler getHandler() {
        if (handler == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler = new Handler();
                }
            });
        }
        return handler;
    }

    public void showLog(String logMessage) {
    }

}
