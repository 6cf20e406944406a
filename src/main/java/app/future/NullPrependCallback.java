/*
 * Hands a list consumer the stored list when a Void future succeeds, or a list built from the
 * throwable when it fails.
 */
package app.future;

import java.util.ArrayList;

class NullPrependCallback implements Futures.FutureCallback<Void> {
  final ArrayList results;
  final Callbacks.ListConsumer consumer;

  NullPrependCallback(ArrayList list, Callbacks.ListConsumer callback) {
    this.results = list;
    this.consumer = callback;
  }

  @Override
  public void onFailure(Throwable t) {
    ArrayList<Object> newResults = Futures.failureValues(t);
    consumer.accept(newResults);
  }

  @Override
  public void success(Void result) {
    // Inserts in place, so the caller's list itself grows by one and every element shifts up one
    // index.
    results.add(0, null);
    consumer.accept(results);
  }
}
