/*
 * Narrows each flow-control and handler setter of ReadStream to return Neo4jRecordStream, so calls
 * such as pause().handler(...) chain without casts while records arrive as driver Record values.
 */
package io.quaralin.neo4j;

import io.vertx.core.Handler;
import io.vertx.core.streams.ReadStream;

import org.neo4j.driver.Record;

/**
 * A {@link ReadStream} of Neo4j records.
 */
public interface Neo4jRecordStream extends ReadStream<Record> {

  @Override
  Neo4jRecordStream exceptionHandler(Handler<Throwable> handler);

  @Override
  Neo4jRecordStream handler(Handler<Record> handler);

  @Override
  Neo4jRecordStream pause();

  @Override
  Neo4jRecordStream resume();

  @Override
  Neo4jRecordStream fetch(long amount);

  @Override
  Neo4jRecordStream endHandler(Handler<Void> endHandler);
}
