/*
 * Shows the arm, disarm and home-arm buttons of the control page and sends the matching order as a
 * text message to the device's phone, with the control password formatted into the order. Each
 * send first asks for confirmation through SMSSender. Between onStart and onStop, a receiver
 * listens for the sent result. It maps the returned order to a state code (1 for arm, 2 for
 * disarm, 3 for home arm), stores that code in shared preferences and checks the matching button.
 * The saved code is read back when the view is created, so the buttons start from the last order
 * reported as sent.
 */
package com.peldato.ws1n.ws1nSMSSender;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.peldato.ws1n.R;

import javax.annotation.Nullable;

public class CtrlSMSFragment extends Fragment implements View.OnClickListener {
    private Bundle mBundle;
    private String mPhone;
    private String mPassword;
    private SMSSender mSMSSender;
    private CheckedTextView arm_btn;
    private CheckedTextView disarm_btn;
    private CheckedTextView homeArm_btn;
    private SharedPreferences mSP;
    private int mState;

    @Override
    public void onAttach(Context context) {
        // The host must be CentreSMSActivity; the preferences are fetched here so they are ready
        // for onViewCreated and for the receiver.
        mSP = ((CentreSMSActivity) getActivity()).getSharedPreferences(Utils.SP_FILE_NAME, Context.MODE_PRIVATE);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ctrl2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSMSSender = new SMSSender((CentreSMSActivity) getActivity());
        mBundle = ((CentreSMSActivity) getActivity()).getIntent().getExtras();
        mPhone = mBundle.getString(Utils.INTENT_USER_PHONE);
        mPassword = mBundle.getString(Utils.INTENT_USER_CTRL_PASSWORD);
        // This is -1 when no state was ever saved, and initView then leaves the buttons as the
        // layout inflated them.
        mState = mSP.getInt(Utils.INTENT_DEVICE_STATE, -1);

        // The buttons are looked up through the activity's view tree rather than through the
        // fragment's own view.
        arm_btn = (CheckedTextView) ((CentreSMSActivity) getActivity()).findViewById(R.id.arm_btn);
        disarm_btn = (CheckedTextView) ((CentreSMSActivity) getActivity()).findViewById(R.id.disarm_btn);
        homeArm_btn = (CheckedTextView) ((CentreSMSActivity) getActivity()).findViewById(R.id.home_arm_btn);
        arm_btn.setOnClickListener(this);
        disarm_btn.setOnClickListener(this);
        homeArm_btn.setOnClickListener(this);
        initView(mState);

    }

    /**
     * Codes 1 to 3 check exactly one button and clear the other two; any other code changes
     * nothing.
     */
    private void initView(int state) {
        switch (state) {
            case 1:
                arm_btn.setChecked(true);
                disarm_btn.setChecked(false);
                homeArm_btn.setChecked(false);
                break;
            case 2:
                arm_btn.setChecked(false);
                disarm_btn.setChecked(true);
                homeArm_btn.setChecked(false);
                break;
            case 3:
                arm_btn.setChecked(false);
                disarm_btn.setChecked(false);
                homeArm_btn.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.arm_btn:
                // The extra holds the order's string resource id as an int, which the sent
                // receiver switches on to learn which order went out.
                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, R.string.order_arm_sms);
                mSMSSender.attemptSendSMS(mPhone, String.format(getString(R.string.order_arm_sms), mPassword), intent);
                break;
            case R.id.disarm_btn:
                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, R.string.order_disarm_sms);
                mSMSSender.attemptSendSMS(mPhone, String.format(getString(R.string.order_disarm_sms), mPassword), intent);
                break;
            case R.id.home_arm_btn:
                intent.putExtra(Utils.INTENT_RECEIVER_ACTION, R.string.order_home_arm_sms);
                mSMSSender.attemptSendSMS(mPhone, String.format(getString(R.string.order_home_arm_sms), mPassword), intent);
                break;
        }
    }

    private BroadcastReceiver mSendReceive = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a successful send moves the state; a failed send leaves both the buttons and
            // the saved code as they were.
            if (getResultCode() == Activity.RESULT_OK) {
                SharedPreferences.Editor editor = mSP.edit();
                int key = intent.getIntExtra(Utils.INTENT_RECEIVER_ACTION, -1);
                // Only this screen's three orders change the state; the settings screens' texts
                // come back on the same action and leave it as it is.
                int state;
                switch (key) {
                    case R.string.order_arm_sms:
                        state = 1;
                        break;
                    case R.string.order_disarm_sms:
                        state = 2;
                        break;
                    case R.string.order_home_arm_sms:
                        state = 3;
                        break;
                    default:
                        return;
                }
                initView(state);
                editor.putInt(Utils.INTENT_DEVICE_STATE, state);
                // commit writes synchronously, so the code is stored before onReceive returns.
                editor.commit();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // A sent result that arrives while the fragment is stopped is not received, so that
        // order's state is never saved.
        getActivity().registerReceiver(mSendReceive, new IntentFilter(SmsSendUtils.ACTION_SMS_SENT));
    }
    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(mSendReceive);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the code that was read in onViewCreated.
        initView(mState);
    }

}
