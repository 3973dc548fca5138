/*
 * Builds a stream on the io scheduler that hands out the same Runnable at a fixed period and fails
 * with a TimeoutException once a set number of ticks have passed. The subscriber has to run each
 * emitted Runnable itself.
 */
package com.peldato.ws1n.rxjava;

import android.util.Log;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RepeatObservable {
    public static Flowable<Runnable> create(final Runnable runnable, int period, final int count) {
        return Flowable.interval(0, period, TimeUnit.SECONDS, Schedulers.io())
                .map(new Function<Long, Runnable>() {
                    @Override
                    public Runnable apply(Long aLong) throws Exception {
                        Log.e("gogo", "run0" + aLong);
                        // Ticks count from 0, so exactly count Runnables are emitted; with the
                        // defaults (period 3, count 3) they arrive at 0, 3 and 6 seconds and the
                        // error arrives at 9.
                        if (aLong >= count) {
                            throw new TimeoutException();
                        }
                        return runnable;
                    }
                });
    }

    public static Flowable<Runnable> create(final Runnable runnable) {
        return create(runnable, 3, 3);
    }
}
