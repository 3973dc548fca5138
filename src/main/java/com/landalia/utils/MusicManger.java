/*
 * Plays the phone's default notification sound once per call, as a ringtone built from MyApp.app.
 */
package com.landalia.utils;

import android.media.Ringtone;
import android.media.RingtoneManager;

import com.landalia.global.MyApp;

/**
 * Plays the message sound.
 */
public class MusicManger {
    private static final MusicManger instance = new MusicManger();

    public static MusicManger getInstance() {
        return instance;
    }

    public void playMsgMusic() {
        Ringtone ringtone = RingtoneManager.getRingtone(MyApp.app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // getRingtone gives null when the sound cannot be loaded; in that case nothing plays.
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
