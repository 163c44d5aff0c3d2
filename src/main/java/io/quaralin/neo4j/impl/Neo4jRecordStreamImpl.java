/*
 * Pulls records from an async driver cursor one at a time, each pull starting only when a record
 * handler is set, demand is above zero, no pull is in flight and the stream has not ended. Each
 * result is handed to deliver on the stored context, which counts demand down, calls the handlers
 * and pulls again. A null record or an error ends the stream and closes the session.
 */
package io.quaralin.neo4j.impl;

import io.quaralin.neo4j.Neo4jRecordStream;
import io.vertx.core.Context;
import io.vertx.core.Handler;

import org.neo4j.driver.Record;
import org.neo4j.driver.async.AsyncSession;
import org.neo4j.driver.async.ResultCursor;

/**
 * A {@link Neo4jRecordStream} that reads a driver async cursor one record at a time, and only as
 * far as the reader's demand goes. Its session is closed when the stream ends or fails.
 */
class Neo4jRecordStreamImpl implements Neo4jRecordStream {

  private final Context context;
  private final AsyncSession session;
  private final ResultCursor cursor;
  private Handler<Throwable> exceptionHandler;
  private Handler<Record> handler;
  private Handler<Void> endHandler;
  /**
   * Long.MAX_VALUE means unbounded: the stream flows until paused, and this value is never counted
   * down.
   */
  private long demand = Long.MAX_VALUE;
  /**
   * True while a nextAsync is outstanding, which keeps at most one pull in flight.
   */
  private boolean reading;
  private boolean ended;

  Neo4jRecordStreamImpl(Context context, AsyncSession session, ResultCursor cursor) {
    this.context = context;
    this.session = session;
    this.cursor = cursor;
  }

  @Override
  public synchronized Neo4jRecordStream exceptionHandler(Handler<Throwable> handler) {
    exceptionHandler = handler;
    return this;
  }

  @Override
  public synchronized Neo4jRecordStream handler(Handler<Record> handler) {
    this.handler = handler;
    read();
    return this;
  }

  @Override
  public synchronized Neo4jRecordStream pause() {
    demand = 0;
    return this;
  }

  @Override
  public Neo4jRecordStream resume() {
    return fetch(Long.MAX_VALUE);
  }

  @Override
  public synchronized Neo4jRecordStream fetch(long amount) {
    // Adding to Long.MAX_VALUE overflows to a negative sum, which is pinned back to
    // Long.MAX_VALUE; after pause, fetch(1) makes demand 1, so exactly one record is pulled.
    demand = demand + amount < 0 ? Long.MAX_VALUE : demand + amount;
    read();
    return this;
  }

  @Override
  public synchronized Neo4jRecordStream endHandler(Handler<Void> endHandler) {
    this.endHandler = endHandler;
    return this;
  }

  private synchronized void read() {
    if (reading || ended || demand == 0 || handler == null) {
      return;
    }
    reading = true;
    cursor.nextAsync().whenComplete((record, error) -> context.runOnContext(v -> deliver(record, error)));
  }

  private void deliver(Record record, Throwable error) {
    Handler<Record> recordHandler;
    Handler<Throwable> errorHandler;
    Handler<Void> end;
    // Handlers are copied under the lock and called after it is released, so user code does not
    // run while this stream's monitor is held.
    synchronized (this) {
      reading = false;
      ended = error != null || record == null;
      if (!ended && demand != Long.MAX_VALUE) {
        demand--;
      }
      recordHandler = handler;
      errorHandler = exceptionHandler;
      end = endHandler;
    }
    if (error != null) {
      session.closeAsync();
      if (errorHandler != null) {
        errorHandler.handle(Neo4jClientImpl.unwrap(error));
      }
    } else if (record == null) {
      // On a normal end the end handler runs before the session is closed.
      if (end != null) {
        end.handle(null);
      }
      session.closeAsync();
    } else {
      if (recordHandler != null) {
        recordHandler.handle(record);
      }
      read();
    }
  }
}
