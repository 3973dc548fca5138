// Stand-in for the P2P camera SDK's BaseCoreActivity (the camera SDK is served by no registry here):
// the base of the camera screens. It tells its subclass when the app goes to the background
// (onGoBack), comes back (onGoFront) and when its last camera screen closes (onExit).
package com.p2p.core;

import android.support.v7.app.AppCompatActivity;

public abstract class BaseCoreActivity extends AppCompatActivity {
    private static int started;
    private static int alive;
    private static boolean inBackground;

    public abstract int getActivityInfo_2();

    protected abstract int onPreFinshByLoginAnother();

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alive++;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (started++ == 0 && inBackground) {
            inBackground = false;
            onGoFront();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (--started == 0 && !isFinishing()) {
            inBackground = true;
            onGoBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (--alive == 0 && isFinishing()) {
            onExit();
        }
    }

    protected void onGoBack() {
    }

    protected void onGoFront() {
    }

    protected void onExit() {
    }
}
