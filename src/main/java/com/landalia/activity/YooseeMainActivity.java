package com.landalia.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.landalia.global.NpcCommon;
import com.landalia.utils.Utils;
import com.peldato.ws1n.R;

/**
 * The camera module's main screen, in the language and country that its starter hands it.
 */
public class YooseeMainActivity extends BaseActivity {

    /**
     * Whether a camera account is logged in; it becomes the current one.
     */
    public static boolean verifyLogin(Context context) {
        String account = context.getSharedPreferences(Utils.SP_ACCOUNT, Context.MODE_PRIVATE)
                .getString(Utils.KEY_THREE_NUM, null);
        NpcCommon.mThreeNum = account;
        return !TextUtils.isEmpty(account);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initAppLocal(getIntent());
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(verifyLogin(this) ? getString(R.string.camera) + " " + NpcCommon.mThreeNum : getString(R.string.camera));
        setContentView(view);
    }

    @Override
    public int getActivityInfo_2() {
        return 1;
    }

    @Override
    protected int onPreFinshByLoginAnother() {
        return 0;
    }
}
