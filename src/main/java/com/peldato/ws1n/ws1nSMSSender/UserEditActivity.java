/*
 * Collects the device phone number and control password, checks them, and opens CentreSMSActivity
 * with both passed as extras. Saving writes nothing to preferences. The back button instead clears
 * every key in the shared preferences file before leaving, which also drops the zone and switch
 * states SMSZoneManagerActivity stored there.
 */
package com.peldato.ws1n.ws1nSMSSender;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldato.ws1n.R;

public class UserEditActivity extends Activity {
    private EditText mUserPhone;
    private EditText mUserCtrlPassword;
    private Button mSaveUser;

    private SharedPreferences mSP;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user);

        mSP = getSharedPreferences(Utils.SP_FILE_NAME, Context.MODE_PRIVATE);

        mUserPhone = findViewById(R.id.user_sms_phone);
        mUserCtrlPassword = findViewById(R.id.user_sms_ctrl);
        mSaveUser = findViewById(R.id.save_user);

        mUserPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // A save runs when the editor action id is 6, or when the Enter key is released.
                // The Enter press itself returns true so the down event is consumed, and the save
                // runs once, on release.
                if (6 == id) {
                    UserEditActivity.this.attemptSave();
                } else if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        UserEditActivity.this.attemptSave();
                    }
                }
                return false;
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = mSP.edit();
                // clear followed by commit empties the whole SP_FILE_NAME file synchronously
                // before going back.
                editor.clear();
                editor.commit();
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title_view)).setText(this.getString(R.string.add_user));
        mSaveUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserEditActivity.this.attemptSave();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Old errors are cleared first. Both fields are checked even when the phone fails, so both can
     * show errors at once, and focus ends on the last failing field. For example, an empty phone
     * and the password "123" both get errors, and focus goes to the password.
     */
    private void attemptSave() {
        mUserPhone.setError(null);
        mUserCtrlPassword.setError(null);

        String userPhone = mUserPhone.getText().toString();
        String userCtrlPassword = mUserCtrlPassword.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(userPhone)) {
            mUserPhone.setError(this.getString(R.string.error_field_required));
            focusView = mUserPhone;
            cancel = true;
        }

        if (TextUtils.isEmpty(userCtrlPassword)) {
            mUserCtrlPassword.setError(this.getString(R.string.error_field_required));
            focusView = mUserCtrlPassword;
            cancel = true;
        } else if (!isPasswordValid(userCtrlPassword)) {
            mUserCtrlPassword.setError(this.getString(R.string.error_invalid_password));
            focusView = mUserCtrlPassword;
            cancel = true;
        }

        // This activity is not finished on success, so pressing back from CentreSMSActivity
        // returns to this form.
        if (cancel) {
            focusView.requestFocus();
        } else {
            Intent intent = new Intent();
            intent.putExtra(Utils.INTENT_USER_PHONE, userPhone);
            intent.putExtra(Utils.INTENT_USER_CTRL_PASSWORD, userCtrlPassword);
            intent.setClass(UserEditActivity.this, CentreSMSActivity.class);
            UserEditActivity.this.startActivity(intent);
        }
    }

    /**
     * Only the length is checked, so any six characters pass: "abcdef" passes and "12345" fails.
     */
    private boolean isPasswordValid(String password) {
        return password.length() == 6;
    }
}
