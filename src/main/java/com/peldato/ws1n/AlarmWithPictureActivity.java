package com.peldato.ws1n;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.peldato.ws1n.baseactivity.Activity0Base;
import com.peldato.ws1n.databases.AlarmRecord;
import com.peldato.ws1n.databases.UserDeviceInfo;
import com.peldato.ws1n.databases.gen.DaoMaster;
import com.peldato.ws1n.databases.gen.UserDeviceInfoDao;
import com.peldato.ws1n.jpush.JPushReceiver;

import java.util.List;

/**
 * A pushed alarm: the host named by the "did" extra and its stored alarms, newest first.
 */
public class AlarmWithPictureActivity extends Activity0Base {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        setContentView(view);

        StringBuilder text = new StringBuilder(getString(R.string.push_alarm_title));
        String did = getIntent().getStringExtra(JPushReceiver.DidKey);
        if (!TextUtils.isEmpty(did)) {
            List<UserDeviceInfo> hosts = new DaoMaster(new DaoMaster.DevOpenHelper(this, "devices.db").getWritableDb())
                    .newSession().getUserDeviceInfoDao().queryBuilder()
                    .where(UserDeviceInfoDao.Properties.Did.eq(did)).list();
            for (UserDeviceInfo host : hosts) {
                text.append('\n').append(host.getDisplayName());
                List<AlarmRecord> records = host.getAlarmRecords();
                for (int i = records.size() - 1; i >= 0; i--) {
                    text.append('\n').append(records.get(i).getDate()).append(' ')
                            .append(records.get(i).getDisplayString(this));
                }
            }
        }
        view.setText(text);
    }
}
