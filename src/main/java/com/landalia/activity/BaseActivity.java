/*
 * Applies a per-activity locale to the resources and recreates the activity when that locale no
 * longer matches a language shared by every subclass. The static appLanguage/appCountry pair is
 * set from intent extras by initAppLocal. Each instance copies the pair in onCreate and checks it
 * again in onActivityResult. The class also shows a notification when the app goes to the
 * background and hides it on return or exit.
 */
package com.landalia.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.landalia.buglog.CrashHandler;
import com.landalia.global.MyApp;
import com.landalia.widget.NormalDialog;
import com.p2p.core.BaseCoreActivity;

import java.util.Locale;

public abstract class BaseActivity extends BaseCoreActivity {

    private String activityLanguage;
    private String activityCountry;

    /**
     * Static, so every BaseActivity subclass shares one value; it stays null until initAppLocal
     * receives a non-empty language.
     */
    private static String appLanguage;
    private static String appCountry;

    private static final String LanguageKey = "language";
    private static final String CountryKey = "country";
    public NormalDialog dialog;

    @Override
    public abstract int getActivityInfo_2();

    @Override
    protected abstract int onPreFinshByLoginAnother();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the shared locale before applying it, so resources resolved later in this
        // activity's lifetime use it.
        activityLanguage = appLanguage;
        activityCountry = appCountry;
        if (activityLanguage != null) {
            changeActivityLanguage();
        }

        CrashHandler.getInstance(getApplicationContext());
    }

    private void changeActivityLanguage() {
        // An empty country gives a language-only locale: "fr" with "" becomes fr, and "fr" with
        // "CA" becomes fr_CA.
        Locale locale = TextUtils.isEmpty(activityCountry) ? new Locale(activityLanguage) : new Locale(activityLanguage, activityCountry);

        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Recreates the activity when its copied locale differs from the shared one. If no shared
     * language is set, it falls back to the device default locale.
     */
    private void notifyChangeLanguage() {
        if (activityLanguage == null) {
            if (appLanguage != null) {
                recreate();
            }
        } else {
            if (appLanguage == null) {
                setActivityLocal(Locale.getDefault());
                changeActivityLanguage();
                recreate();
            } else if (!activityLanguage.equals(appLanguage)
                    || (TextUtils.isEmpty(activityCountry) ^ TextUtils.isEmpty(appCountry)) // 有一个为空
                    || (!TextUtils.isEmpty(activityCountry) && !activityCountry.equals(appCountry))) {
                recreate();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs when the activity returns from a launched activity, which may have changed the
        // shared locale through initAppLocal.
        notifyChangeLanguage();
    }

    public Locale getActivityLocal() {
        if (TextUtils.isEmpty(activityLanguage))
            return null;
        return TextUtils.isEmpty(activityCountry) ? new Locale(activityLanguage) : new Locale(activityLanguage, activityCountry);
    }

    /**
     * The locale must be non-null; it only updates the copied fields and does not reapply
     * resources.
     */
    public void setActivityLocal(Locale locale) {
        activityLanguage = locale.getLanguage();
        activityCountry = locale.getCountry();
    }

    public Locale getAppLocal() {
        if (TextUtils.isEmpty(appLanguage))
            return null;
        return TextUtils.isEmpty(appCountry) ? new Locale(appLanguage) : new Locale(appLanguage, appCountry);
    }

    /**
     * A missing extra or an empty language leaves the shared locale unchanged. A null country is
     * treated as language-only.
     */
    public void initAppLocal(Intent intent) {
        if (intent == null || !intent.hasExtra(LanguageKey))
            return;
        String language = intent.getStringExtra(LanguageKey);
        if (!TextUtils.isEmpty(language)) {
            appLanguage = language;
            appCountry = intent.getStringExtra(CountryKey);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onGoBack() {
        MyApp.showNotification();
    }

    @Override
    protected void onGoFront() {
        MyApp.hideNotification();
    }

    @Override
    protected void onExit() {
        MyApp.hideNotification();
    }

    public void showLoadingDialog(NormalDialog.OnCustomCancelListner listner, int loadingMark) {
        // Each call replaces the field with a new dialog; the previous dialog is not dismissed
        // here.
        dialog = new NormalDialog(this);
        dialog.setOnCustomCancelListner(listner);
        dialog.setLoadingMark(loadingMark);
        dialog.showLoadingDialog();
    }
}
