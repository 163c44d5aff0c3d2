/*
 * Runs Cypher on the Neo4j Java driver's async API and hands every outcome back to Vert.x
 * handlers. Each operation opens its own async session from a driver that is shared through a
 * Vert.x local map under the data source name, and reference-counted so that the last close shuts
 * it down. One-shot calls go through run, which closes the session once the cursor is read. begin
 * and queryStream pass the session on to a transaction or record stream, which closes it later,
 * and close it here only if opening fails. Every result reaches its handler through complete, on
 * the context current at the call.
 */
package io.quaralin.neo4j.impl;

import io.quaralin.neo4j.Neo4jClient;
import io.quaralin.neo4j.Neo4jRecordStream;
import io.quaralin.neo4j.Neo4jTransaction;
import io.quaralin.neo4j.options.Neo4jClientOptions;
import io.vertx.core.AsyncResult;
import io.vertx.core.Context;
import io.vertx.core.Future;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.shareddata.LocalMap;
import io.vertx.core.shareddata.Shareable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import org.neo4j.driver.AuthTokens;
import org.neo4j.driver.Driver;
import org.neo4j.driver.GraphDatabase;
import org.neo4j.driver.Query;
import org.neo4j.driver.Record;
import org.neo4j.driver.Value;
import org.neo4j.driver.Values;
import org.neo4j.driver.async.AsyncSession;
import org.neo4j.driver.async.ResultCursor;
import org.neo4j.driver.internal.summary.InternalSummaryCounters;
import org.neo4j.driver.summary.ResultSummary;
import org.neo4j.driver.summary.SummaryCounters;

/**
 * A {@link Neo4jClient} on the Neo4j Java driver's async API. Clients of one data source name in
 * one Vert.x instance share one driver, which is closed when the last of them is closed.
 */
public class Neo4jClientImpl implements Neo4jClient {

  /**
   * Name of the Vert.x local map that holds one DriverHolder per data source name within this
   * Vert.x instance.
   */
  private static final String DS_LOCAL_MAP_NAME = "__io.quaralin.neo4j.Neo4jClient.datasources";

  private final Vertx vertx;
  private final LocalMap<String, DriverHolder> drivers;
  private final String dataSourceName;
  /**
   * The shared holder this client counted itself into; close counts it back out.
   */
  private final DriverHolder holder;

  public Neo4jClientImpl(Vertx vertx, Neo4jClientOptions options, String dataSourceName) {
    this.vertx = vertx;
    this.drivers = vertx.sharedData().getLocalMap(DS_LOCAL_MAP_NAME);
    this.dataSourceName = dataSourceName;
    // Lookup, creation and the count increment happen under one lock on the map, and close takes
    // the same lock, so two clients created at once for one name end up with one driver and a
    // count of 2.
    synchronized (drivers) {
      DriverHolder shared = drivers.get(dataSourceName);
      // The first client of a name builds the driver; later ones reuse it and only raise the
      // count.
      if (shared == null) {
        shared = new DriverHolder(options);
        drivers.put(dataSourceName, shared);
      }
      shared.refCount++;
      holder = shared;
    }
  }

  @Override
  public Neo4jClient begin(Handler<AsyncResult<Neo4jTransaction>> resultHandler) {
    // The session outlives this call: on success the transaction owns it and closes it on commit
    // or rollback; if beginning fails, closeOnFailure closes it.
    AsyncSession session = session();
    complete(vertx.getOrCreateContext(), closeOnFailure(session, session.beginTransactionAsync())
      .thenApply(tx -> new Neo4jTransactionImpl(vertx, session, tx)), resultHandler);
    return this;
  }

  @Override
  public Neo4jClient queryStream(String query, Handler<AsyncResult<Neo4jRecordStream>> recordStreamHandler) {
    return queryStream(query, Values.EmptyMap, recordStreamHandler);
  }

  @Override
  public Neo4jClient queryStream(String query, Value parameters, Handler<AsyncResult<Neo4jRecordStream>> recordStreamHandler) {
    AsyncSession session = session();
    // Captured once so that both the stream handler and every record the stream delivers later run
    // on the caller's context.
    Context context = vertx.getOrCreateContext();
    complete(context, closeOnFailure(session, session.runAsync(query, parameters))
      .thenApply(cursor -> new Neo4jRecordStreamImpl(context, session, cursor)), recordStreamHandler);
    return this;
  }

  @Override
  public void close() {
    synchronized (drivers) {
      // Dropping to zero removes the entry before the driver is closed, so a later createShared
      // with the same name builds a fresh driver rather than getting the closing one; the
      // asynchronous close is not awaited.
      if (--holder.refCount == 0) {
        drivers.remove(dataSourceName);
        holder.driver.closeAsync();
      }
    }
  }

  @Override
  public Neo4jClient execute(String query, Handler<AsyncResult<ResultSummary>> resultHandler) {
    return execute(query, Values.EmptyMap, resultHandler);
  }

  @Override
  public Neo4jClient execute(String query, Value parameters, Handler<AsyncResult<ResultSummary>> resultHandler) {
    return run(query, parameters, ResultCursor::consumeAsync, resultHandler);
  }

  @Override
  public Neo4jClient delete(String query, Handler<AsyncResult<List<Record>>> resultHandler) {
    return delete(query, Values.EmptyMap, resultHandler);
  }

  @Override
  public Neo4jClient delete(String query, Value parameters, Handler<AsyncResult<List<Record>>> resultHandler) {
    // Reads the same way as find: every returned record is collected, so a query without RETURN
    // gives an empty list.
    return run(query, parameters, ResultCursor::listAsync, resultHandler);
  }

  @Override
  public Neo4jClient findOne(String query, Handler<AsyncResult<Record>> resultHandler) {
    return findOne(query, Values.EmptyMap, resultHandler);
  }

  @Override
  public Neo4jClient findOne(String query, Value parameters, Handler<AsyncResult<Record>> resultHandler) {
    // singleAsync fails the result when the query returns no record or more than one; with no
    // match the handler gets the driver's NoSuchRecordException.
    return run(query, parameters, ResultCursor::singleAsync, resultHandler);
  }

  @Override
  public Neo4jClient find(String query, Handler<AsyncResult<List<Record>>> resultHandler) {
    return find(query, Values.EmptyMap, resultHandler);
  }

  @Override
  public Neo4jClient find(String query, Value parameters, Handler<AsyncResult<List<Record>>> resultHandler) {
    return run(query, parameters, ResultCursor::listAsync, resultHandler);
  }

  @Override
  public Neo4jClient bulkWrite(List<Query> queries, Handler<AsyncResult<SummaryCounters>> resultHandler) {
    AsyncSession session = session();
    // One transaction for all queries: a failing query leaves it uncommitted, and closing the
    // session rolls it back.
    complete(vertx.getOrCreateContext(), closing(session, session.beginTransactionAsync().thenCompose(tx -> {
      // Starts from an already completed empty list so that each query's step can be chained onto
      // the previous one.
      CompletionStage<List<SummaryCounters>> counters = CompletableFuture.completedFuture(new ArrayList<>());
      for (Query query : queries) {
        // Each query starts only after the previous one's summary is consumed, so queries run one
        // at a time in list order, and the first failure skips every later step and the commit.
        counters = counters.thenCompose(list -> tx.runAsync(query)
          .thenCompose(ResultCursor::consumeAsync)
          .thenApply(summary -> {
            list.add(summary.counters());
            return list;
          }));
      }
      // Commit comes only after all summaries are in; with an empty list it commits at once and
      // every summed counter is zero.
      return counters.thenCompose(list -> tx.commitAsync().thenApply(v -> sum(list)));
    })), resultHandler);
    return this;
  }

  /**
   * Shared path for the one-shot calls: read chooses how the cursor is drained, with consumeAsync
   * for the summary, listAsync for all records or singleAsync for exactly one, and closing closes
   * the session afterwards whether that succeeded or failed.
   */
  private <T> Neo4jClient run(String query, Value parameters, Function<ResultCursor, CompletionStage<T>> read,
                              Handler<AsyncResult<T>> resultHandler) {
    AsyncSession session = session();
    complete(vertx.getOrCreateContext(), closing(session, session.runAsync(query, parameters).thenCompose(read)), resultHandler);
    return this;
  }

  private AsyncSession session() {
    // A new async session for every call; the caller of this method must see that it gets closed.
    return holder.driver.session(AsyncSession.class);
  }

  private static SummaryCounters sum(List<SummaryCounters> list) {
    // total sums one counter getter over the whole list; for example, summaries with 1 and 2 nodes
    // created give 3 nodes created.
    ToIntFunction<ToIntFunction<SummaryCounters>> total = counter -> list.stream().mapToInt(counter).sum();
    return new InternalSummaryCounters(
      total.applyAsInt(SummaryCounters::nodesCreated),
      total.applyAsInt(SummaryCounters::nodesDeleted),
      total.applyAsInt(SummaryCounters::relationshipsCreated),
      total.applyAsInt(SummaryCounters::relationshipsDeleted),
      total.applyAsInt(SummaryCounters::propertiesSet),
      total.applyAsInt(SummaryCounters::labelsAdded),
      total.applyAsInt(SummaryCounters::labelsRemoved),
      total.applyAsInt(SummaryCounters::indexesAdded),
      total.applyAsInt(SummaryCounters::indexesRemoved),
      total.applyAsInt(SummaryCounters::constraintsAdded),
      total.applyAsInt(SummaryCounters::constraintsRemoved),
      total.applyAsInt(SummaryCounters::systemUpdates));
  }

  /**
   * Hands the outcome of {@code stage} to {@code handler} on {@code context}.
   */
  static <T> void complete(Context context, CompletionStage<? extends T> stage, Handler<AsyncResult<T>> handler) {
    // whenComplete fires on whatever thread completes the driver stage, so runOnContext moves the
    // handler call onto the given context, which callers take at call time.
    stage.whenComplete((result, error) -> context.runOnContext(v ->
      handler.handle(error == null ? Future.succeededFuture(result) : Future.failedFuture(unwrap(error)))));
  }

  static Throwable unwrap(Throwable error) {
    // Stages built with thenCompose can fail with a CompletionException around the real error; one
    // layer is removed so handlers see the driver's own exception, such as ClientException.
    return error instanceof CompletionException && error.getCause() != null ? error.getCause() : error;
  }

  /**
   * Closes {@code session} once {@code stage} is done, then completes as {@code stage} did.
   */
  static <T> CompletionStage<T> closing(AsyncSession session, CompletionStage<T> stage) {
    CompletableFuture<T> closed = new CompletableFuture<>();
    // The returned stage completes only after closeAsync finishes, and it carries the stage's own
    // result or error, whatever closeAsync ends with.
    stage.whenComplete((result, error) -> session.closeAsync().whenComplete((v, closeError) -> {
      if (error != null) {
        closed.completeExceptionally(unwrap(error));
      } else {
        closed.complete(result);
      }
    }));
    return closed;
  }

  private static <T> CompletionStage<T> closeOnFailure(AsyncSession session, CompletionStage<T> stage) {
    // Unlike closing, the returned stage does not wait for the close, and on success the session
    // stays open for the object that takes it over.
    return stage.whenComplete((result, error) -> {
      if (error != null) {
        session.closeAsync();
      }
    });
  }

  /**
   * Shareable lets the holder sit in a Vert.x LocalMap; refCount is read and changed only under
   * the lock on that map.
   */
  private static class DriverHolder implements Shareable {

    private final Driver driver;
    private int refCount;

    private DriverHolder(Neo4jClientOptions options) {
      String uri = "bolt://" + options.getHost() + ":" + options.getPort();
      // A null username selects no authentication, and the password is then not used.
      driver = options.getUsername() == null
        ? GraphDatabase.driver(uri, AuthTokens.none())
        : GraphDatabase.driver(uri, AuthTokens.basic(options.getUsername(), options.getPassword()));
    }
  }
}
