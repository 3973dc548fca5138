/*
 * Fragment base class that publishes each lifecycle callback, view creation and destruction and
 * detachment included, as a FragmentEvent, so bindUntilEvent can end a Flowable at the chosen
 * stage. The processor replays the latest event to each new subscriber, so binding to the event
 * that was emitted most recently ends the stream at once.
 */
package com.peldato.ws1n.rxjava;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import io.reactivex.FlowableTransformer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.processors.BehaviorProcessor;

public class RxFragment extends Fragment{

  /**
   * Holds the last emitted FragmentEvent; nothing is replayed before onCreate has run.
   */
  private final BehaviorProcessor<FragmentEvent> lifecycleProcessor = BehaviorProcessor.create();

  public final <T> FlowableTransformer<T, T> bindUntilEvent(@NonNull FragmentEvent event) {
    ObjectHelper.requireNonNull(event, "sources is null");
    return new UntilEventFlowableTransformer<T, FragmentEvent>(lifecycleProcessor, event);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycleProcessor.onNext(FragmentEvent.CREATE);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    lifecycleProcessor.onNext(FragmentEvent.CREATE_VIEW);
  }

  @Override
  public void onStart() {
    super.onStart();
    lifecycleProcessor.onNext(FragmentEvent.START);
  }

  @Override
  public void onResume() {
    super.onResume();
    lifecycleProcessor.onNext(FragmentEvent.RESUME);
  }

  @Override
  public void onPause() {
    // As in the activity base class, teardown events come before super so bound streams finish
    // first.
    lifecycleProcessor.onNext(FragmentEvent.PAUSE);
    super.onPause();
  }

  @Override
  public void onStop() {
    lifecycleProcessor.onNext(FragmentEvent.STOP);
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    lifecycleProcessor.onNext(FragmentEvent.DESTROY_VIEW);
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    lifecycleProcessor.onNext(FragmentEvent.DESTROY);
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    lifecycleProcessor.onNext(FragmentEvent.DETACH);
    super.onDetach();
  }
}
