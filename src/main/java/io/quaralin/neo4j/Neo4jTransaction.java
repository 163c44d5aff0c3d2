package io.quaralin.neo4j;

import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;

import java.util.List;

import org.neo4j.driver.Query;
import org.neo4j.driver.Record;
import org.neo4j.driver.Value;
import org.neo4j.driver.summary.ResultSummary;

/**
 * A database transaction, opened by {@link Neo4jClient#begin}. It ends with {@link #commit} or
 * {@link #rollback}.
 */
public interface Neo4jTransaction {

  /**
   * Commit the transaction
   * @param resultHandler handler receiving the result of the commit process
   * @return the original {@link Neo4jTransaction} instance
   */
  Neo4jTransaction commit(Handler<AsyncResult<Void>> resultHandler);

  /**
   * Rollback the transaction
   * @param resultHandler handler receiving the result of the rollback process
   * @return the original {@link Neo4jTransaction} instance
   */
  Neo4jTransaction rollback(Handler<AsyncResult<Void>> resultHandler);

  /**
   * Runs the query passed as arguments, notifying the <code>resultHandler</code> when done.
   *
   * @param query the query that will be run on the database
   * @param parameters the parameters that will be used to run the query
   * @param resultHandler a result handler that will hold the result information
   * @return the original {@link Neo4jTransaction} instance
   */
  Neo4jTransaction query(String query, Value parameters, Handler<AsyncResult<ResultSummary>> resultHandler);

  /**
   * A simple query
   *
   * @return the original {@link Neo4jTransaction} instance
   */
  Neo4jTransaction query(Query query, Handler<AsyncResult<ResultSummary>> resultHandler);

  /**
   * A simple read query
   *
   * @return the original {@link Neo4jTransaction} instance
   */
  Neo4jTransaction readQuery(Query query, Handler<AsyncResult<List<Record>>> resultHandler);
}
