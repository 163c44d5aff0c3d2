package io.quaralin.rxjava.neo4j;

import io.quaralin.neo4j.options.Neo4jClientOptions;
import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;
import io.vertx.lang.rx.RxGen;
import io.vertx.lang.rx.TypeArg;
import io.vertx.rx.java.SingleOnSubscribeAdapter;
import io.vertx.rxjava.core.Vertx;

import java.util.List;

import org.neo4j.driver.Query;
import org.neo4j.driver.Record;
import org.neo4j.driver.Value;
import org.neo4j.driver.summary.ResultSummary;
import org.neo4j.driver.summary.SummaryCounters;

import rx.Single;

/**
 * A client for interacting with Neo4j database.
 *
 * <p/>
 * NOTE: This class has been automatically generated from the {@link io.quaralin.neo4j.Neo4jClient original} non RX-ified interface using Vert.x codegen.
 */

@RxGen(io.quaralin.neo4j.Neo4jClient.class)
public class Neo4jClient {

  @Override
  public String toString() {
    return delegate.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Equality demands the exact same wrapper class; a bare core client never equals this wrapper.
    if (o == null || getClass() != o.getClass()) return false;
    Neo4jClient that = (Neo4jClient) o;
    // Wrappers compare by delegate, so two wrappers around one shared client are equal and hash
    // alike.
    return delegate.equals(that.delegate);
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  /**
   * Converts between the core client and this wrapper, so generic Rx code can move values of this
   * type across the boundary.
   */
  public static final TypeArg<Neo4jClient> __TYPE_ARG = new TypeArg<>(
    obj -> new Neo4jClient((io.quaralin.neo4j.Neo4jClient) obj),
    Neo4jClient::getDelegate
  );

  private final io.quaralin.neo4j.Neo4jClient delegate;
  

  public Neo4jClient(io.quaralin.neo4j.Neo4jClient delegate) {
    this.delegate = delegate;
  }

  /**
   * The cast runs at construction, so a wrong argument type fails here rather than on first use.
   */
  public Neo4jClient(Object delegate) {
    this.delegate = (io.quaralin.neo4j.Neo4jClient)delegate;
  }

  public io.quaralin.neo4j.Neo4jClient getDelegate() {
    return delegate;
  }

  /**
   * The default pool name
   */
  public static final String DEFAULT_POOL_NAME = "DEFAULT_POOL";

  /**
   * Create a client with the given {@code config} to be shared in the current Vert.x instance.
   *
   * @param vertx the Vert.x instance
   * @param config the client config
   * @return the shared client
   */
  public static Neo4jClient createShared(Vertx vertx, Neo4jClientOptions config) { 
    // Unwraps the Rx Vertx to its core instance before delegating; a null vertx throws here. If
    // the core factory returns null, newInstance passes that null through.
    return Neo4jClient.newInstance(io.quaralin.neo4j.Neo4jClient.createShared(vertx.getDelegate(), config));
  }

  /**
   * Create a client with the given {@code config} and {@code dataSourceName} to be shared in the current
   * Vert.x instance.
   *
   * @param vertx the Vert.x instance
   * @param config the client config
   * @param dataSourceName the data source name
   * @return the shared client
   */
  public static Neo4jClient createShared(Vertx vertx, Neo4jClientOptions config, String dataSourceName) { 
    // Same as the two-argument form, with dataSourceName passed unchanged to the core factory.
    return Neo4jClient.newInstance(io.quaralin.neo4j.Neo4jClient.createShared(vertx.getDelegate(), config, dataSourceName));
  }

  /**
   * Create a non-shared Neo4j client with the given {@code config}.
   *
   * @param vertx the Vert.x instance
   * @param config the client config
   * @return the created Neo4j client
   */
  public static Neo4jClient createNonShared(Vertx vertx, Neo4jClientOptions config) { 
    // Unwraps vertx the same way, but this goes to the core factory for a non-shared client.
    return Neo4jClient.newInstance(io.quaralin.neo4j.Neo4jClient.createNonShared(vertx.getDelegate(), config));
  }

  /**
   * Obtain a new {@link Neo4jTransaction} instance.
   * <p>
   * Transactions can be manually rolled back and committed.
   *
   * @param resultHandler the result handler that will receive the transaction instance
   * @return the original {@link Neo4jClient} instance
   */
  public Neo4jClient begin(Handler<AsyncResult<Neo4jTransaction>> resultHandler) { 
    // The core handler yields a core transaction, so this adapter wraps it before passing it on.
    // Callers only ever see the Rx type.
    delegate.begin(new Handler<AsyncResult<io.quaralin.neo4j.Neo4jTransaction>>() {
      public void handle(AsyncResult<io.quaralin.neo4j.Neo4jTransaction> ar) {
        if (ar.succeeded()) {
          // A successful result that is null stays null, because newInstance maps null to null.
          resultHandler.handle(io.vertx.core.Future.succeededFuture(Neo4jTransaction.newInstance(ar.result())));
        } else {
          // The failure cause is forwarded unchanged, without wrapping.
          resultHandler.handle(io.vertx.core.Future.failedFuture(ar.cause()));
        }
      }
    });
    // Returns before the transaction exists; the transaction is only available inside the handler.
    return this;
  }

  /**
   * Obtain a new {@link Neo4jTransaction} instance.
   * <p>
   * Transactions can be manually rolled back and committed.
   *
   * @return a {@link Single} with the transaction instance
   */
  public Single<Neo4jTransaction> rxBegin() { 
    // Single.create runs begin once per subscriber, so subscribing twice begins two separate
    // transactions.
    return Single.create(new SingleOnSubscribeAdapter<>(fut -> {
      begin(fut);
    }));
  }

  /**
   * Get a client-level {@link Neo4jRecordStream} for the given query.
   *
   * @param query the query that will be run on the database
   * @param recordStreamHandler the handler that will receive the requested record stream
   * @return the original {@link Neo4jClient} instance
   */
  public Neo4jClient queryStream(String query, Handler<AsyncResult<Neo4jRecordStream>> recordStreamHandler) { 
    // Wraps the core record stream in the Rx stream type, the same way begin wraps the
    // transaction.
    delegate.queryStream(query, new Handler<AsyncResult<io.quaralin.neo4j.Neo4jRecordStream>>() {
      public void handle(AsyncResult<io.quaralin.neo4j.Neo4jRecordStream> ar) {
        if (ar.succeeded()) {
          recordStreamHandler.handle(io.vertx.core.Future.succeededFuture(Neo4jRecordStream.newInstance(ar.result())));
        } else {
          recordStreamHandler.handle(io.vertx.core.Future.failedFuture(ar.cause()));
        }
      }
    });
    return this;
  }

  /**
   * Get a client-level {@link Neo4jRecordStream} for the given query.
   *
   * @param query the query that will be run on the database
   * @return a {@link Single} with the requested record stream
   */
  public Single<Neo4jRecordStream> rxQueryStream(String query) { 
    // The stream is requested per subscription; nothing is sent to the database until this Single
    // is subscribed.
    return Single.create(new SingleOnSubscribeAdapter<>(fut -> {
      queryStream(query, fut);
    }));
  }

  /**
   * Close the client.
   */
  public void close() { 
    // Nothing reports when closing finishes; this returns as soon as the delegate call returns.
    delegate.close();
  }

  /**
   * Return a result of a free-form cypher query, using the provided statement.
   *
   * @param query the query that will be run
   * @param resultHandler the handler that will receive the result
   * @return the original {@link Neo4jClient} instance
   */
  public Neo4jClient execute(String query, Handler<AsyncResult<ResultSummary>> resultHandler) { 
    // The driver's ResultSummary needs no wrapping, so the caller's handler is passed straight to
    // the delegate.
    delegate.execute(query, resultHandler);
    return this;
  }

  /**
   * Return a result of a free-form cypher query, using the provided statement.
   *
   * @param query the query that will be run
   * @return a {@link Single} with the result summary
   */
  public Single<ResultSummary> rxExecute(String query) { 
    // Deferred like the other rx methods: each subscription runs the query again, which matters
    // for writes.
    return Single.create(new SingleOnSubscribeAdapter<>(fut -> {
      execute(query, fut);
    }));
  }

  /**
   * Return a result of a free-form cypher query, using the provided statement and parameters.
   *
   * @param query the query that will be run
   * @param parameters the parameters to use for running the query
   * @param resultHandler the handler that will receive the result
   * @return the original {@link Neo4jClient} instance
   */
  public Neo4jClient execute(String query, Value parameters, Handler<AsyncResult<ResultSummary>> resultHandler) { 
    delegate.execute(query, parameters, resultHandler);
    return this;
  }

  /**
   * Return a result of a free-form cypher query, using the provided statement and parameters.
   *
   * @param query the query that will be run
   * @param parameters the parameters to use for running the query
   * @return a {@link Single} with the result summary
   */
  public Single<ResultSummary> rxExecute(String query, Value parameters) { 
    return Single.create(new SingleOnSubscribeAdapter<>(fut -> {
      execute(query, parameters, fut);
    }));
  }

  /**
   * Run a delete query.
   *
   * @param query the query that will be run
   * @param resultHandler the handler that will receive the resulting records
   * @return the original {@link Neo4jClient} instance
   */
  public Neo4jClient delete(String query, Handler<AsyncResult<List<Record>>> resultHandler) { 
    // Resulting driver records are handed over as they are, without conversion.
    delegate.delete(query, resultHandler);
    return this;
  }

  /**
   * Run a delete query.
   *
   * @param query the query that will be run
   * @return a {@link Single} with the resulting records
   */
  public Single<List<Record>> rxDelete(String query) { 
    return Single.create(new SingleOnSubscribeAdapter<>(fut -> {
      // Every subscription runs the delete again.
      delete(query, fut);
    }));
  }

  /**
   * Run a delete query with parameters.
   *
   * @param query the query that will be run
   * @param parameters the parameters to use for running the query
   * @param resultHandler the handler that will receive the resulting records
   * @return the original {@link Neo4jClient} instance
   */
  public Neo4jClient delete(String query, Value parameters, Handler<AsyncResult<List<Record>>> resultHandler) { 
    delegate.delete(query, parameters, resultHandler);
    return this;
  }

  /**
   * Run a delete query with parameters.
   *
   * @param query the query that will be run
   * @param parameters the parameters to use for running the query
   * @return a {@link Single} with the resulting records
   */
  public Single<List<Record>> rxDelete(String query, Value parameters) { 
    return Single.create(new SingleOnSubscribeAdapter<>(fut -> {
      delete(query, parameters, fut);
    }));
  }

  /**
   * Find a single record based on the given query.
   *
   * <p>
   * This method should be used when the query you want to run will return only one result.
   *
   * @param query the query that will be used
   * @param resultHandler the handler that will receive the resulting record
   * @return the original {@link Neo4jClient} instance
   */
  public Neo4jClient findOne(String query, Handler<AsyncResult<Record>> resultHandler) { 
    // The delegate decides what happens when the query returns no row or several rows; this
    // wrapper adds no check.
    delegate.findOne(query, resultHandler);
    return this;
  }

  /**
   * Find a single record based on the given query.
   *
   * <p>
   * This method should be used when the query you want to run will return only one result.
   *
   * @param query the query that will be used
   * @return a {@link Single} with the resulting record
   */
  public Single<Record> rxFindOne(String query) { 
    return Single.create(new SingleOnSubscribeAdapter<>(fut -> {
      // Each subscription runs the query again.
      findOne(query, fut);
    }));
  }

  /**
   * This method should be used when the query you want to run will return only one result.
   *
   * @param query      the query that will be used
   * @param parameters the parameters that will be used to resolve the named params
   * @param resultHandler the handler that will receive the resulting record
   * @return the original {@link Neo4jClient} instance
   */
  public Neo4jClient findOne(String query, Value parameters, Handler<AsyncResult<Record>> resultHandler) { 
    delegate.findOne(query, parameters, resultHandler);
    return this;
  }

  /**
   * This method should be used when the query you want to run will return only one result.
   *
   * @param query      the query that will be used
   * @param parameters the parameters that will be used to resolve the named params
   * @return a {@link Single} with the resulting record
   */
  public Single<Record> rxFindOne(String query, Value parameters) { 
    return Single.create(new SingleOnSubscribeAdapter<>(fut -> {
      findOne(query, parameters, fut);
    }));
  }

  /**
   * Find a list of records as a result of running the given query.
   *
   * @param query the query that will be used
   * @param resultHandler the handler that will receive the list of records.
   * @return the original {@link Neo4jClient} instance
   */
  public Neo4jClient find(String query, Handler<AsyncResult<List<Record>>> resultHandler) { 
    // Records arrive as driver Record objects and are not converted.
    delegate.find(query, resultHandler);
    return this;
  }

  /**
   * Find a list of records as a result of running the given query.
   *
   * @param query the query that will be used
   * @return a {@link Single} with the list of records
   */
  public Single<List<Record>> rxFind(String query) { 
    return Single.create(new SingleOnSubscribeAdapter<>(fut -> {
      find(query, fut);
    }));
  }

  /**
   * Find a list of records as a result of running the given query.
   *
   * @param query the query that will be used
   * @param parameters the parameters that will be used to resolve the named params
   * @param resultHandler the handler that will receive the list of records.
   * @return the original {@link Neo4jClient} instance
   */
  public Neo4jClient find(String query, Value parameters, Handler<AsyncResult<List<Record>>> resultHandler) { 
    delegate.find(query, parameters, resultHandler);
    return this;
  }

  /**
   * Find a list of records as a result of running the given query.
   *
   * @param query the query that will be used
   * @param parameters the parameters that will be used to resolve the named params
   * @return a {@link Single} with the list of records
   */
  public Single<List<Record>> rxFind(String query, Value parameters) { 
    return Single.create(new SingleOnSubscribeAdapter<>(fut -> {
      find(query, parameters, fut);
    }));
  }

  /**
   * Write many queries in bulk.
   *
   * @param queries the queries to write
   * @param resultHandler the handler that will receive the summary counters
   * @return the original {@link Neo4jClient} instance
   */
  public Neo4jClient bulkWrite(List<Query> queries, Handler<AsyncResult<SummaryCounters>> resultHandler) { 
    // The list is passed to the delegate as given; any empty-list handling is the delegate's.
    delegate.bulkWrite(queries, resultHandler);
    return this;
  }

  /**
   * Write many queries in bulk.
   *
   * @param queries the queries to write
   * @return a {@link Single} with the summary counters
   */
  public Single<SummaryCounters> rxBulkWrite(List<Query> queries) { 
    return Single.create(new SingleOnSubscribeAdapter<>(fut -> {
      // Subscribing twice writes the whole batch twice.
      bulkWrite(queries, fut);
    }));
  }

  /**
   * Get a client-level {@link Neo4jRecordStream} for the given query and parameters.
   *
   * @param query the query that will be run on the database
   * @param parameters parameters for the provided query
   * @param recordStreamHandler the handler that will receive the requested record stream
   * @return the original {@link Neo4jClient} instance
   */
  public Neo4jClient queryStream(String query, Value parameters, Handler<AsyncResult<Neo4jRecordStream>> recordStreamHandler) { 
    // Same wrapping as the one-argument queryStream; parameters are passed through as they are.
    delegate.queryStream(query, parameters, new Handler<AsyncResult<io.quaralin.neo4j.Neo4jRecordStream>>() {
      public void handle(AsyncResult<io.quaralin.neo4j.Neo4jRecordStream> ar) {
        if (ar.succeeded()) {
          recordStreamHandler.handle(io.vertx.core.Future.succeededFuture(Neo4jRecordStream.newInstance(ar.result())));
        } else {
          recordStreamHandler.handle(io.vertx.core.Future.failedFuture(ar.cause()));
        }
      }
    });
    return this;
  }

  /**
   * Get a client-level {@link Neo4jRecordStream} for the given query and parameters.
   *
   * @param query the query that will be run on the database
   * @param parameters parameters for the provided query
   * @return a {@link Single} with the requested record stream
   */
  public Single<Neo4jRecordStream> rxQueryStream(String query, Value parameters) { 
    return Single.create(new SingleOnSubscribeAdapter<>(fut -> {
      // Each subscription opens a new record stream.
      queryStream(query, parameters, fut);
    }));
  }


  /**
   * A null argument yields null, never a wrapper around null.
   */
  public static Neo4jClient newInstance(io.quaralin.neo4j.Neo4jClient arg) {
    return arg != null ? new Neo4jClient(arg) : null;
  }
}
