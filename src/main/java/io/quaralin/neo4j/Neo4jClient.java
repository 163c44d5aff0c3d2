package io.quaralin.neo4j;

import io.quaralin.neo4j.impl.Neo4jClientImpl;
import io.quaralin.neo4j.options.Neo4jClientOptions;
import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;

import java.util.List;
import java.util.UUID;

import org.neo4j.driver.Query;
import org.neo4j.driver.Record;
import org.neo4j.driver.Value;
import org.neo4j.driver.summary.ResultSummary;
import org.neo4j.driver.summary.SummaryCounters;

/**
 * A client for interacting with Neo4j database. Every handler is called on the Vert.x context of
 * the caller.
 */
public interface Neo4jClient {

  /**
   * The default pool name
   */
  String DEFAULT_POOL_NAME = "DEFAULT_POOL";

  /**
   * Create a client with the given {@code config} to be shared in the current Vert.x instance.
   */
  static Neo4jClient createShared(Vertx vertx, Neo4jClientOptions config) {
    return createShared(vertx, config, DEFAULT_POOL_NAME);
  }

  /**
   * Create a client with the given {@code config} and {@code dataSourceName} to be shared in the
   * current Vert.x instance: clients of one name share one driver.
   */
  static Neo4jClient createShared(Vertx vertx, Neo4jClientOptions config, String dataSourceName) {
    return new Neo4jClientImpl(vertx, config, dataSourceName);
  }

  /**
   * Create a non-shared Neo4j client with the given {@code config}.
   */
  static Neo4jClient createNonShared(Vertx vertx, Neo4jClientOptions config) {
    return new Neo4jClientImpl(vertx, config, UUID.randomUUID().toString());
  }

  /**
   * Obtain a new {@link Neo4jTransaction} instance.
   */
  Neo4jClient begin(Handler<AsyncResult<Neo4jTransaction>> resultHandler);

  /**
   * Get a client-level {@link Neo4jRecordStream} for the given query.
   */
  Neo4jClient queryStream(String query, Handler<AsyncResult<Neo4jRecordStream>> recordStreamHandler);

  /**
   * Get a client-level {@link Neo4jRecordStream} for the given query and parameters.
   */
  Neo4jClient queryStream(String query, Value parameters, Handler<AsyncResult<Neo4jRecordStream>> recordStreamHandler);

  /**
   * Close the client.
   */
  void close();

  /**
   * Return the summary of a free-form cypher query.
   */
  Neo4jClient execute(String query, Handler<AsyncResult<ResultSummary>> resultHandler);

  Neo4jClient execute(String query, Value parameters, Handler<AsyncResult<ResultSummary>> resultHandler);

  /**
   * Run a delete query, giving the records that it returns.
   */
  Neo4jClient delete(String query, Handler<AsyncResult<List<Record>>> resultHandler);

  Neo4jClient delete(String query, Value parameters, Handler<AsyncResult<List<Record>>> resultHandler);

  /**
   * Find the single record that the query returns; no record, or more than one, is a failure.
   */
  Neo4jClient findOne(String query, Handler<AsyncResult<Record>> resultHandler);

  Neo4jClient findOne(String query, Value parameters, Handler<AsyncResult<Record>> resultHandler);

  /**
   * Find all the records that the query returns.
   */
  Neo4jClient find(String query, Handler<AsyncResult<List<Record>>> resultHandler);

  Neo4jClient find(String query, Value parameters, Handler<AsyncResult<List<Record>>> resultHandler);

  /**
   * Write many queries in one transaction, giving their summary counters added together.
   */
  Neo4jClient bulkWrite(List<Query> queries, Handler<AsyncResult<SummaryCounters>> resultHandler);
}
