/*
 * Lets the user pick one of four appliance images and type a name, then sends the device an add
 * command carrying the image's type code. The selected image is kept in mFocusView, and confirming
 * validates the selection and the name before writing. The device's reply either reports that the
 * list is full or gives a slot number. That slot number goes, with the type and name, to
 * AddHomeAppProcessActivity. A RESULT_OK from that screen closes this one as well.
 */
package com.peldato.ws1n;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldato.ws1n.baseactivity.Activity4Device;
import com.peldato.ws1n.protocol.ctd.commands.CmdAddHomeApp;
import com.peldato.ws1n.utils.CTDDeviceMode;

public class AddHomeAppActivity extends Activity4Device implements View.OnClickListener, CmdAddHomeApp.OnCTDDataListener {

    /**
     * Intent extra keys that AddHomeAppProcessActivity reads back.
     */
    public final static String Name = "homeAppName";
    public final static String Num = "homeAppNum";
    public final static String Type = "homeAppType";

    private TextView mNameText;
    /**
     * The image currently checked, or null until the user taps one.
     */
    private View mFocusView;
    private String finalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_home_app);
        initTopBar(getString(R.string.home_app_add));


        findViewById(R.id.air_con).setOnClickListener(this);
        findViewById(R.id.plug).setOnClickListener(this);
        findViewById(R.id.light).setOnClickListener(this);
        findViewById(R.id.television).setOnClickListener(this);

        findViewById(R.id.confirm_btn).setOnClickListener(this);

        mNameText = findViewById(R.id.text);
        setConfirmEditText(mNameText);
    }

    @Override
    protected void onAttemptConfirm(TextView textView) {
        super.onAttemptConfirm(textView);

        // Reset errors.
        mNameText.setError(null);

        // The image is checked before the name, so when both are missing only the toast shows and
        // the name field gets no error.
        if (mFocusView == null) {
            showErrorToast(R.string.select_image);
            return;
        }
        String name = mNameText.getText().toString();

        if (TextUtils.isEmpty(name)) {
            mNameText.setError(getString(R.string.error_field_required));
            return;
        }


        int type = getType();
        // Example: with the light selected and the name "Lamp", type 3 is sent with that name; the
        // reply arrives in onCTDReceiveAddHomeApp.
        write(new CmdAddHomeApp(getPassword(), type, name).setOnCTDDataListener(this));
        Log.e("ppp2", "send: " + type + name);
        finalText = name;
    }

    // Appliance type code of the selected image
    private int getType() {
        switch (mFocusView.getId()) {
            case R.id.air_con:
                return 2;
            case R.id.plug:
                return 1;
            case R.id.light:
                return 3;
            case R.id.television:
                return 4;
        }
        // Fallback when the focused view is none of the four images: air conditioner, code 2,
        // which is also the default type in AddHomeAppProcessActivity.
        return 2;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.air_con:
            case R.id.plug:
            case R.id.light:
            case R.id.television:
                // Tapping the already selected image does nothing; tapping another one unchecks
                // the old image first, so only one shows as checked.
                if (mFocusView != v) {
                    if (mFocusView != null) {
                        ((ImageView) mFocusView).setImageState(new int[]{0}, true);
                    }
                    mFocusView = v;
                    ((ImageView) v).setImageState(new int[]{android.R.attr.state_checked}, true);
                }

                break;

            case R.id.confirm_btn:
                onAttemptConfirm(mNameText);
                break;
        }
    }

    @Override
    public void onCTDReceiveAddHomeApp(int type, int result, String name) {
        // A result of 0 means there is no free slot; any other value is taken as the new
        // appliance's number and passed on as Num.
        if (0 == result) {
            // The cap that CtrlFragment shows too: 10 with linkage, else 4.
            showErrorToast(R.string.home_app_is_full, (CTDDeviceMode.getFlag(getDeviceInfo().getDeviceType(),
                    getDeviceInfo().getDeviceVersion()) & CTDDeviceMode.HOME_APP_LINKAGE) != 0 ? 10 : 4);
        } else {
            Intent intent = new Intent(this, AddHomeAppProcessActivity.class);
            intent.putExtra(Type, type);
            intent.putExtra(Num, result);
            intent.putExtra(Name, name);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the process screen's completion path sets RESULT_OK; a cancelled or failed add
        // returns here with nothing else changed, so the user can try another image or name.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
