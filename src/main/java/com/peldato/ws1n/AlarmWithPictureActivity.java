package com.peldato.ws1n;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;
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
 * A pushed alarm: the host named by the "did" extra and its stored alarms, newest first, with
 * the vibration and sound that the push alarm settings turn on.
 */
public class AlarmWithPictureActivity extends Activity0Base {

    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_with_picture);
        // While the push alarm's vibrate and sound switches are on, the alarm vibrates and plays
        // the default alarm sound.
        if (restoreBoolean(PushAlarmActivity.isVibrateKey, true)) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(new long[]{0, 800, 400, 800}, -1);
        }
        if (restoreBoolean(PushAlarmActivity.isOpenVoiceKey, true)) {
            player = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            // create gives null where the phone has no alarm sound to play.
            if (player != null) player.start();
        }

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
        ((TextView) findViewById(R.id.text)).setText(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) player.release();
    }
}
