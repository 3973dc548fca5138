package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landalia.data.SharedPreferencesManager;
import com.peldato.ws1n.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * A camera's alarm: which camera raised it and when, and the button that sets alarms aside for a
 * while.
 */
public class AlarmWithPictrueActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.activity_alarm_with_pictrue);
        String time = intent.getStringExtra("alarmTime");
        ((TextView) findViewById(R.id.text)).setText(getString(R.string.camera) + " " + intent.getIntExtra("alarm_id", 0) + "\n"
                + (time == null ? "" : DateFormat.getDateTimeInstance().format(new Date(Long.parseLong(time)))));
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alarms within the interval from now still store their record, but open no screen.
                SharedPreferencesManager.getInstance().putIgnoreAlarmTime(AlarmWithPictrueActivity.this, System.currentTimeMillis());
                finish();
            }
        });
    }

    @Override
    public int getActivityInfo_2() {
        return 2;
    }

    @Override
    protected int onPreFinshByLoginAnother() {
        return 0;
    }
}
