package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.peldato.ws1n.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * A camera's alarm: which camera raised it and when.
 */
public class AlarmWithPictrueActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView view = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        String time = intent.getStringExtra("alarmTime");
        view.setText(getString(R.string.camera) + " " + intent.getIntExtra("alarm_id", 0) + "\n"
                + (time == null ? "" : DateFormat.getDateTimeInstance().format(new Date(Long.parseLong(time)))));
        setContentView(view);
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
