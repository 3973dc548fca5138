/*
 * Lets the user set up one alarm zone of a device over SMS and keeps track of the settings the
 * device has confirmed. Each control sends a command through SMSSender, along with an intent whose
 * extras record what was asked. mSendReceiver reads those same extras when an SMS-sent broadcast
 * arrives with RESULT_OK, stores them in the shared preferences file, and updates the switch
 * images and current* fields. The switch states change only there, never on the click itself.
 * onCreate and init() restore the last stored values, and the receiver is only registered between
 * onStart and onStop.
 */
package com.peldato.ws1n.ws1nSMSSender;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldato.numberpicker.NumberPicker;
import com.peldato.ws1n.R;

import java.util.Locale;

public class SMSZoneManagerActivity extends AppCompatActivity {

    private NumberPicker mZoneNumPicker;
    private NumberPicker mLocationPicker;
    private NumberPicker mAlarmDurationPicker;
    private ImageView mImageDelayAlarm;
    private ImageView mImageArm;
    private ImageView mImageHomeArm;
    private ImageView mImageDisarm;

    /**
     * These mirror the checked state drawn on the four switch images. They are written only by the
     * set*Checked helpers, init() and the zone-change reset in the receiver, so fields and images
     * are updated together.
     */
    private boolean isDelayAlarmChecked = false;
    private boolean isHomeArmChecked = false;
    private boolean isArmChecked = true;
    private boolean isDisarmChecked = false;

    private SMSSender mSMSSender;

    private String mPhone;
    private String mPassword;

    /**
     * These hold the zone number, location and alarm duration last confirmed by a successful
     * delay-arm send or restored from preferences. currentNum decides whether the delay switch may
     * be used and whether a send keeps the delay flag. currentAlarmDuration also follows the
     * duration picker as the user scrolls it.
     */
    private int currentNum;
    private int currentLocation;
    private int currentAlarmDuration = 1;

    private SharedPreferences mSP;
    private Bundle mBundle;

    /**
     * These are the preference keys under which the confirmed zone number, location and alarm
     * duration are stored and read back in onCreate.
     */
    private final String Intent1 = Utils.INTENT_ZONE_NUMBER;
    private final String Intent2 = Utils.INTENT_ZONE_TYPE;
    private final String Intent3 = Utils.INTENT_ALARM_TONE;

    private void setDelayAlarmChecked(boolean state) {
        // The XOR is true only when the requested state differs from the current one, so the field
        // flips and the image is redrawn only on a real change. For example, with the current
        // value true and state false, the field becomes false and the image gets the state set
        // {0}.
        if (state ^ isDelayAlarmChecked) {
            isDelayAlarmChecked = isDelayAlarmChecked ^ true;
            mImageDelayAlarm.setImageState(new int[]{(isDelayAlarmChecked ? android.R.attr.state_checked : 0)},true);
        }
    }

    private void setDisarmChecked(boolean state) {
        // This follows the same change-only toggle as setDelayAlarmChecked, for the disarm switch.
        if (state ^ isDisarmChecked) {
            isDisarmChecked = isDisarmChecked ^ true;
            mImageDisarm.setImageState(new int[]{(isDisarmChecked ? android.R.attr.state_checked : 0)},true);
        }
    }

    private void setHomeArmChecked(boolean state) {
        if (state ^ isHomeArmChecked) {
            isHomeArmChecked = isHomeArmChecked ^ true;
            mImageHomeArm.setImageState(new int[]{(isHomeArmChecked ? android.R.attr.state_checked : 0)},true);
        }
    }

    private void setArmChecked(boolean state) {
        if (state ^ isArmChecked) {
            isArmChecked = isArmChecked ^ true;
            mImageArm.setImageState(new int[]{(isArmChecked ? android.R.attr.state_checked : 0)},true);
        }
    }

    /**
     * Handles the result of each send started by sendAttributes2Avail or sendAttributes2Attr.
     * INTENT_RECEIVER_ACTION holds the command's format-string resource id, and that id selects
     * how the INTENT_DATA extras are read. Only RESULT_OK changes anything; any other code leaves
     * fields, images and preferences as they were.
     */
    private BroadcastReceiver mSendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    SharedPreferences.Editor editor = mSP.edit();
                    // An action that is missing (-1) or matches neither case still reaches commit,
                    // just with no edits.
                    switch (intent.getIntExtra(Utils.INTENT_RECEIVER_ACTION, -1)) {
                        case R.string.order_arm_disarm_home_sms:
                            boolean armCheck = intent.getBooleanExtra(Utils.INTENT_DATA_1, false);
                            boolean homeArmCheck = intent.getBooleanExtra(Utils.INTENT_DATA_2, false);
                            boolean disarmCheck = intent.getBooleanExtra(Utils.INTENT_DATA_3, false);

                            // These are saved so that init() shows the same three switch states
                            // the next time the screen opens.
                            editor.putBoolean(Utils.INTENT_ARM_CHECK, armCheck);
                            editor.putBoolean(Utils.INTENT_HOME_ARM_CHECK, homeArmCheck);
                            editor.putBoolean(Utils.INTENT_DISARM_CHECK, disarmCheck);

                            setArmChecked(armCheck);
                            setHomeArmChecked(homeArmCheck);
                            setDisarmChecked(disarmCheck);
                            break;
                        case R.string.order_delay_arm_sms:
                            // Another zone is selected: reset the switches to plain arm
                            if (mZoneNumPicker.getValue() != currentNum) {
                                // The fields and images are set directly rather than through the
                                // setters, so the arm image is redrawn even when isArmChecked was
                                // already true. The zone comparison uses the picker's value at the
                                // moment the result arrives, not when the SMS was sent.
                                isArmChecked = true;
                                isHomeArmChecked = false;
                                isDisarmChecked = false;
                                mImageDisarm.setImageState(new int[]{(isDisarmChecked ? android.R.attr.state_checked : 0)},false);
                                mImageHomeArm.setImageState(new int[]{(isHomeArmChecked ? android.R.attr.state_checked : 0)},false);
                                mImageArm.setImageState(new int[]{(isArmChecked ? android.R.attr.state_checked : 0)},true);
                            }
                            // These extras mirror the arguments of sendAttributes2Attr. A missing
                            // one reads as -1 or false, and that value would be stored and kept as
                            // the current value.
                            int number = intent.getIntExtra(Utils.INTENT_DATA_1, -1);
                            int location = intent.getIntExtra(Utils.INTENT_DATA_2, -1);
                            int alarm_time = intent.getIntExtra(Utils.INTENT_DATA_3, -1);
                            boolean now = intent.getBooleanExtra(Utils.INTENT_DATA_4, false);

                            editor.putInt(Intent1, number);
                            editor.putInt(Intent2, location);
                            editor.putInt(Intent3, alarm_time);
                            editor.putBoolean(Utils.INTENT_DELAY_ALARM_CHECK, now);

                            // Updating currentNum here is what lets the delay switch act on this
                            // zone from now on. For example, after confirming zone 5, pressing
                            // delay with the picker on 5 sends a command instead of showing the
                            // toast.
                            currentNum = number;
                            currentLocation = location;
                            currentAlarmDuration = alarm_time;
                            setDelayAlarmChecked(now);
                            break;
                    }
                    // commit writes synchronously. Control then falls into the RESULT_CANCELED
                    // case, whose break ends the switch.
                    editor.commit();
                case Activity.RESULT_CANCELED:
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smszone_manager);
        mZoneNumPicker = findViewById(R.id.zone_num);
        mLocationPicker = findViewById(R.id.zone_name);
        mAlarmDurationPicker = findViewById(R.id.alarm_tone);
        mImageDelayAlarm = findViewById(R.id.delay_alarm_switch);
        mImageArm = findViewById(R.id.arm_switch);
        mImageHomeArm = findViewById(R.id.home_arm_switch);
        mImageDisarm = findViewById(R.id.disarm_switch);

        mSP = getSharedPreferences(Utils.SP_FILE_NAME, Context.MODE_PRIVATE);

        // The launching intent must carry extras, because getExtras returns null otherwise and the
        // next line would throw. The phone number and control password read here go into every SMS
        // this screen sends.
        mBundle = this.getIntent().getExtras();
        mPhone = mBundle.getString(Utils.INTENT_USER_PHONE);
        mPassword = mBundle.getString(Utils.INTENT_USER_CTRL_PASSWORD);
        mSMSSender = new SMSSender(this);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title_view)).setText(R.string.zone_manage);

        // init() must run before the saved picker values below are applied, because it sets each
        // picker's range and loads the switch states.
        init();

        // The confirmed zone, location and tone come back as currentNum, currentLocation and
        // currentAlarmDuration, so the delay switch and confirm act on the confirmed zone again.
        if (mSP.contains(Intent1))
            mZoneNumPicker.setValue(currentNum = mSP.getInt(Intent1, -1));
        if (mSP.contains(Intent2))
            mLocationPicker.setValue(currentLocation = mSP.getInt(Intent2, -1));
        if (mSP.contains(Intent3))
            mAlarmDurationPicker.setValue(currentAlarmDuration = mSP.getInt(Intent3, -1));

        // Confirm sends whatever the three pickers show plus the current delay flag.
        // sendAttributes2Attr replaces the flag with 0 when the picker's zone differs from
        // currentNum.
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAttributes2Attr(mZoneNumPicker.getValue(),mLocationPicker.getValue(),mAlarmDurationPicker.getValue(),isDelayAlarmChecked);
            }
        });

        findViewById(R.id.delay_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delay switch only works on the confirmed zone: it resends currentNum and
                // currentLocation with the delay flag inverted. If the zone picker has been moved
                // away from currentNum, a toast is shown and nothing is sent.
                if(mZoneNumPicker.getValue() == currentNum){
                    sendAttributes2Attr(currentNum,currentLocation,currentAlarmDuration,!isDelayAlarmChecked);
                }else{
                    Toast.makeText(SMSZoneManagerActivity.this,R.string.again,Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each of the three arm buttons sends all three flags and inverts only its own. The images
        // change only once the receiver sees the send succeed.
        findViewById(R.id.arm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAttributes2Avail(!isArmChecked,isHomeArmChecked,isDisarmChecked);
            }
        });

        findViewById(R.id.home_arm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAttributes2Avail(isArmChecked,!isHomeArmChecked,isDisarmChecked);
            }
        });

        findViewById(R.id.disarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAttributes2Avail(isArmChecked,isHomeArmChecked,!isDisarmChecked);
            }
        });

    }

    private void init() {
        // Zones run from 1 to 99 and are shown with two digits, for example 7 as "07". Locale.ROOT
        // keeps ASCII digits whatever the device locale is.
        mZoneNumPicker.setMinValue(1);
        mZoneNumPicker.setMaxValue(99);
        mZoneNumPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.ROOT, "%02d", value);
            }
        });

        mLocationPicker.postInvalidate();
        // Values 1 to 9 index ids by value - 1, so 3 shows setup_location3. The range must stay
        // equal to the array length, or format would index past its end.
        mLocationPicker.setMinValue(1);
        mLocationPicker.setMaxValue(9);
        mLocationPicker.setFormatter(new NumberPicker.Formatter() {
            int[] ids = new int[]{R.string.setup_location1, R.string.setup_location2, R.string.setup_location3, R.string.setup_location4, R.string.setup_location5, R.string.setup_location6, R.string.setup_location7, R.string.setup_location8, R.string.setup_location9};

            public String format(int value) {
                return SMSZoneManagerActivity.this.getString(ids[value - 1]);
            }
        });

        // The range is 0 to 5, and 0 shows the close text. The initial value is
        // currentAlarmDuration, which is 1 unless onCreate later restores a saved one.
        mAlarmDurationPicker.setMinValue(0);
        mAlarmDurationPicker.setMaxValue(5);
        mAlarmDurationPicker.setValue(currentAlarmDuration);
        // This keeps currentAlarmDuration equal to the shown duration as the user scrolls, so the
        // delay switch sends the picker's duration even before confirm is pressed.
        mAlarmDurationPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                currentAlarmDuration = newVal;
            }
        });
        mAlarmDurationPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                if (value == 0)
                    return getString(R.string.close);
                return String.format(Locale.ROOT, "%d", value);
            }
        });

        // The defaults match the field initializers: when nothing was saved, only arm starts
        // checked.
        isDelayAlarmChecked = mSP.getBoolean(Utils.INTENT_DELAY_ALARM_CHECK, false);
        isArmChecked = mSP.getBoolean(Utils.INTENT_ARM_CHECK, true);
        isHomeArmChecked = mSP.getBoolean(Utils.INTENT_HOME_ARM_CHECK, false);
        isDisarmChecked = mSP.getBoolean(Utils.INTENT_DISARM_CHECK, false);

        // The fields were assigned directly rather than through the setters, which would skip the
        // redraw whenever a loaded flag equals its initializer. So every image is drawn here
        // explicitly.
        mImageDelayAlarm.setImageState(new int[]{(isDelayAlarmChecked ? android.R.attr.state_checked : 0)},true);
        mImageArm.setImageState(new int[]{(isArmChecked ? android.R.attr.state_checked : 0)},true);
        mImageHomeArm.setImageState(new int[]{(isHomeArmChecked ? android.R.attr.state_checked : 0)},true);
        mImageDisarm.setImageState(new int[]{(isDisarmChecked ? android.R.attr.state_checked : 0)},true);
    }

    /**
     * Formats the arm/home/disarm command with the password, the picker's zone number and three
     * 1/0 flags, in that order; arm alone gives 1, 0, 0. The intent carries the booleans so the
     * receiver can apply them on success. The zone sent is the picker value, which may differ from
     * currentNum.
     */
    @SuppressLint("StringFormatMatches")
    private void sendAttributes2Avail(boolean armCheck, boolean homeArmCheck, boolean disarmCheck) {
        Intent intent = new Intent();
        intent.putExtra(Utils.INTENT_RECEIVER_ACTION, R.string.order_arm_disarm_home_sms);
        intent.putExtra(Utils.INTENT_DATA_1, armCheck);
        intent.putExtra(Utils.INTENT_DATA_2, homeArmCheck);
        intent.putExtra(Utils.INTENT_DATA_3, disarmCheck);

        mSMSSender.attemptSendSMS(mPhone, String.format(getString(R.string.order_arm_disarm_home_sms), mPassword,
                mZoneNumPicker.getValue(), armCheck ? 1 : 0, homeArmCheck ? 1 : 0, disarmCheck ? 1 : 0), intent);
    }

    /**
     * Formats the delay-arm command with the password, zone, location, duration and a 1/0 delay
     * flag. The flag is kept only when the zone picker equals currentNum; otherwise 0 is sent and
     * false is put in the intent. For example, with currentNum 3, the picker on 5 and now true,
     * zone 5 is sent with flag 0.
     */
    @SuppressLint("StringFormatMatches")
    private void sendAttributes2Attr(int num, int location, int alarm_time, boolean now) {
        Intent intent = new Intent();
        intent.putExtra(Utils.INTENT_RECEIVER_ACTION, R.string.order_delay_arm_sms);
        intent.putExtra(Utils.INTENT_DATA_1, num);
        intent.putExtra(Utils.INTENT_DATA_2, location);
        intent.putExtra(Utils.INTENT_DATA_3, alarm_time);

        if (currentNum == mZoneNumPicker.getValue()) {
            intent.putExtra(Utils.INTENT_DATA_4, now);
            mSMSSender.attemptSendSMS(mPhone, String.format(getString(R.string.order_delay_arm_sms), mPassword,
                    num,
                    location,
                    alarm_time,
                    (now ? 1 : 0)), intent);
        } else {
            intent.putExtra(Utils.INTENT_DATA_4, false);
            mSMSSender.attemptSendSMS(mPhone, String.format(getString(R.string.order_delay_arm_sms), mPassword,
                    num,
                    location,
                    alarm_time,
                    0), intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered here and removed in onStop, so sends that finish while the
        // activity is stopped update neither the screen nor the preferences.
        registerReceiver(mSendReceiver, new IntentFilter(SmsSendUtils.ACTION_SMS_SENT));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mSendReceiver);

    }
}
