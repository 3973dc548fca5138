/*
 * Ends a source Flowable when a lifecycle stream emits one given event; the activity and fragment
 * base classes both use it. Equality and hashing depend on the lifecycle stream and the event, so
 * two transformers built for the same pair are equal.
 */
package com.peldato.ws1n.rxjava;

import android.support.annotation.NonNull;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import org.reactivestreams.Publisher;

final class UntilEventFlowableTransformer<T, R> implements FlowableTransformer<T, T> {
  final Flowable<R> lifecycle;
  final R event;

  public UntilEventFlowableTransformer(@NonNull Flowable<R> lifecycle, @NonNull R event) {
    this.lifecycle = lifecycle;
    this.event = event;
  }

  @Override public Publisher<T> apply(Flowable<T> source) {
    // The trigger filters the lifecycle down to the target event and maps it to a thrown
    // Exception, so the source ends with that error instead of completing; subscribers receive it
    // in onError.
    return source.takeUntil(
        lifecycle
            .filter(new Predicate<R>() {
                @Override
                public boolean test(R lifecycleEvent) throws Exception {
                    return lifecycleEvent.equals(event);
                }
            })
            .map(new Function<R, Object>() {
                @Override
                public Object apply(R o) throws Exception {
                    throw new Exception();
                }
            })
    );
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    UntilEventFlowableTransformer that = (UntilEventFlowableTransformer) o;

    if (!lifecycle.equals(that.lifecycle)) return false;
    return event.equals(that.event);
  }

  /**
   * Combines both fields with the usual 31 multiplier, so the hash stays consistent with equals.
   */
  @Override public int hashCode() {
    int result = lifecycle.hashCode();
    result = 31 * result + event.hashCode();
    return result;
  }

  @Override public String toString() {
    return "UntilEventFlowableTransformer{"
        + "lifecycle="
        + lifecycle
        + ", event="
        + event
        + '}';
  }
}
