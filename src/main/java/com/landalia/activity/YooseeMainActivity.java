package com.landalia.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.landalia.global.NpcCommon;
import com.landalia.utils.Utils;
import com.peldato.ws1n.R;

/**
 * The camera module's main screen, in the language and country that its starter hands it: the
 * camera account that is logged in, or the login.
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
        setContentView(R.layout.activity_yoosee_main);
        if (verifyLogin(this)) {
            ((TextView) findViewById(R.id.text)).setText(getString(R.string.camera) + " " + NpcCommon.mThreeNum);
            findViewById(R.id.login_form).setVisibility(View.GONE);
        }
        final TextView account = findViewById(R.id.user_name);
        final TextView password = findViewById(R.id.password);
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera cloud is a sign-in service outside this app: any filled-in account
                // and password log in.
                TextView empty = account.length() == 0 ? account : password.length() == 0 ? password : null;
                if (empty != null) {
                    empty.setError(getString(R.string.error_field_required));
                    return;
                }
                getSharedPreferences(Utils.SP_ACCOUNT, MODE_PRIVATE).edit()
                        .putString(Utils.KEY_THREE_NUM, account.getText().toString()).apply();
                finish();
            }
        });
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
