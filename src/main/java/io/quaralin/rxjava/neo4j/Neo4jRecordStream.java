package io.quaralin.rxjava.neo4j;

import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;
import io.vertx.lang.rx.RxGen;
import io.vertx.lang.rx.TypeArg;
import io.vertx.rx.java.RxHelper;
import io.vertx.rx.java.SingleOnSubscribeAdapter;
import io.vertx.rxjava.core.streams.Pipe;
import io.vertx.rxjava.core.streams.ReadStream;
import io.vertx.rxjava.core.streams.WriteStream;

import org.neo4j.driver.Record;

import rx.Observable;
import rx.Single;

/**
 * A {@link ReadStream} of Neo4j records.
 *
 * <p/>
 * NOTE: This class has been automatically generated from the {@link io.quaralin.neo4j.Neo4jRecordStream original} non RX-ified interface using Vert.x codegen.
 */

@RxGen(io.quaralin.neo4j.Neo4jRecordStream.class)
public class Neo4jRecordStream implements ReadStream<Record> {

  @Override
  public String toString() {
    return delegate.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    Neo4jRecordStream that = (Neo4jRecordStream) o;
    return delegate.equals(that.delegate);
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  public static final TypeArg<Neo4jRecordStream> __TYPE_ARG = new TypeArg<>(
    obj -> new Neo4jRecordStream((io.quaralin.neo4j.Neo4jRecordStream) obj),
    Neo4jRecordStream::getDelegate
  );

  private final io.quaralin.neo4j.Neo4jRecordStream delegate;
  /**
   * Created on first use and then reused, so every caller observes the same Observable over this
   * single stream.
   */
  private  Observable<Record> observable;


  public Neo4jRecordStream(io.quaralin.neo4j.Neo4jRecordStream delegate) {
    this.delegate = delegate;
  }

  public Neo4jRecordStream(Object delegate) {
    this.delegate = (io.quaralin.neo4j.Neo4jRecordStream)delegate;
  }

  @Override
  public io.quaralin.neo4j.Neo4jRecordStream getDelegate() {
    return delegate;
  }

  /**
   * Synchronized so concurrent first calls cannot build two Observables over the same stream.
   */
  public synchronized Observable<Record> toObservable() {
    if (observable == null) {
      observable = RxHelper.toObservable(getDelegate());
    }
    return observable;
  }

  public Pipe<Record> pipe() { 
    // TypeArg.unknown leaves elements untouched, which works because driver Records need no
    // conversion.
    return Pipe.newInstance(delegate.pipe(), TypeArg.unknown());
  }

  public void pipeTo(WriteStream<Record> dst) { 
    // The destination is unwrapped to its core stream before the delegate pipes into it.
    delegate.pipeTo((io.vertx.core.streams.WriteStream<org.neo4j.driver.Record>)dst.getDelegate());
  }

  public void pipeTo(WriteStream<Record> dst, Handler<AsyncResult<Void>> handler) { 
    delegate.pipeTo((io.vertx.core.streams.WriteStream<org.neo4j.driver.Record>)dst.getDelegate(), handler);
  }

  public Single<Void> rxPipeTo(WriteStream<Record> dst) { 
    // Piping starts on subscription; the Single emits null once the pipe completes.
    return Single.create(new SingleOnSubscribeAdapter<>(fut -> {
      pipeTo(dst, fut);
    }));
  }

  @Override
  public Neo4jRecordStream exceptionHandler(Handler<Throwable> handler) { 
    // The handler is registered on the delegate itself, so it receives the delegate's errors
    // directly.
    delegate.exceptionHandler(handler);
    return this;
  }

  /**
   * Forwards the call to the underlying stream.
   * @return this Neo4jRecordStream object
   */
  @Override
  public Neo4jRecordStream pause() { 
    delegate.pause();
    return this;
  }

  /**
   * Forwards the call to the underlying stream.
   * @return this Neo4jRecordStream object
   */
  @Override
  public Neo4jRecordStream resume() { 
    delegate.resume();
    return this;
  }

  @Override
  public Neo4jRecordStream endHandler(Handler<Void> handler) { 
    delegate.endHandler(handler);
    return this;
  }

  /**
   * Forwards the call to the underlying stream.
   * @param l the amount to fetch
   * @return this Neo4jRecordStream object
   */
  @Override
  public Neo4jRecordStream fetch(long l) { 
    delegate.fetch(l);
    return this;
  }

  @Override
  public Neo4jRecordStream handler(Handler<Record> handler) { 
    // The handler receives raw driver records.
    delegate.handler(handler);
    return this;
  }


  /**
   * A null argument yields null rather than a wrapper around null.
   */
  public static Neo4jRecordStream newInstance(io.quaralin.neo4j.Neo4jRecordStream arg) {
    return arg != null ? new Neo4jRecordStream(arg) : null;
  }
}
