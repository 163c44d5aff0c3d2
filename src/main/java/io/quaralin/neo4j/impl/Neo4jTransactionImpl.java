/*
 * Wraps one driver async transaction together with the session it was begun on. query and
 * readQuery run statements inside the transaction and leave the session open. commit and rollback
 * end the transaction and close the session through closing before the handler is called. Every
 * handler runs on the context current when the method is called.
 */
package io.quaralin.neo4j.impl;

import static io.quaralin.neo4j.impl.Neo4jClientImpl.closing;
import static io.quaralin.neo4j.impl.Neo4jClientImpl.complete;

import io.quaralin.neo4j.Neo4jTransaction;
import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;

import java.util.List;

import org.neo4j.driver.Query;
import org.neo4j.driver.Record;
import org.neo4j.driver.Value;
import org.neo4j.driver.async.AsyncSession;
import org.neo4j.driver.async.AsyncTransaction;
import org.neo4j.driver.async.ResultCursor;
import org.neo4j.driver.summary.ResultSummary;

/**
 * A {@link Neo4jTransaction} on a driver async transaction; commit and rollback close its session.
 */
class Neo4jTransactionImpl implements Neo4jTransaction {

  private final Vertx vertx;
  private final AsyncSession session;
  private final AsyncTransaction tx;

  Neo4jTransactionImpl(Vertx vertx, AsyncSession session, AsyncTransaction tx) {
    this.vertx = vertx;
    this.session = session;
    this.tx = tx;
  }

  @Override
  public Neo4jTransaction commit(Handler<AsyncResult<Void>> resultHandler) {
    complete(vertx.getOrCreateContext(), closing(session, tx.commitAsync()), resultHandler);
    return this;
  }

  @Override
  public Neo4jTransaction rollback(Handler<AsyncResult<Void>> resultHandler) {
    complete(vertx.getOrCreateContext(), closing(session, tx.rollbackAsync()), resultHandler);
    return this;
  }

  @Override
  public Neo4jTransaction query(String query, Value parameters, Handler<AsyncResult<ResultSummary>> resultHandler) {
    // Builds a driver Query from the text and parameters and runs it as the Query form does.
    return query(new Query(query, parameters), resultHandler);
  }

  @Override
  public Neo4jTransaction query(Query query, Handler<AsyncResult<ResultSummary>> resultHandler) {
    // consumeAsync drains the cursor and gives its summary with counters; readQuery uses listAsync
    // instead to collect every record.
    complete(vertx.getOrCreateContext(), tx.runAsync(query).thenCompose(ResultCursor::consumeAsync), resultHandler);
    return this;
  }

  @Override
  public Neo4jTransaction readQuery(Query query, Handler<AsyncResult<List<Record>>> resultHandler) {
    complete(vertx.getOrCreateContext(), tx.runAsync(query).thenCompose(ResultCursor::listAsync), resultHandler);
    return this;
  }
}
