/*
 * Activity base class that republishes its lifecycle callbacks as ActivityEvent values on a
 * processor, so a Flowable passed through bindUntilEvent stops when the chosen event occurs. The
 * processor keeps no history, so a stream bound after its target event has fired waits for the
 * next time that event is sent.
 */
package com.peldato.ws1n.rxjava;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import io.reactivex.FlowableTransformer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.processors.PublishProcessor;

public class RxAppCompatActivity extends AppCompatActivity {

  private final PublishProcessor<ActivityEvent> lifecycleProcessor = PublishProcessor.create();
  public final <T> FlowableTransformer<T, T> bindUntilEvent(@NonNull ActivityEvent event) {
    ObjectHelper.requireNonNull(event, "sources is null");
    return new UntilEventFlowableTransformer<T, ActivityEvent>(lifecycleProcessor, event);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycleProcessor.onNext(ActivityEvent.CREATE);
  }

  @Override
  protected void onStart() {
    super.onStart();
    lifecycleProcessor.onNext(ActivityEvent.START);
  }

  @Override
  protected void onResume() {
    super.onResume();
    lifecycleProcessor.onNext(ActivityEvent.RESUME);
  }

  @Override
  protected void onPause() {
    // Teardown events are sent before super is called, while setup events are sent after it, so
    // bound streams end before the framework tears the activity down.
    lifecycleProcessor.onNext(ActivityEvent.PAUSE);
    super.onPause();
  }

  @Override
  protected void onStop() {
    lifecycleProcessor.onNext(ActivityEvent.STOP);
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    lifecycleProcessor.onNext(ActivityEvent.DESTROY);
    super.onDestroy();
  }
}
