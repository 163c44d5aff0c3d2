/*
 * Checks each client operation against the embedded database through the RxJava client, blocking
 * on each Single. Every test starts from an empty graph, so counts and name lists are exact.
 */
package io.quaralin.rxjava.neo4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.neo4j.driver.Values.parameters;

import io.quaralin.neo4j.TestNeo4j;
import io.vertx.core.Context;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.neo4j.driver.Query;
import org.neo4j.driver.Record;
import org.neo4j.driver.exceptions.ClientException;
import org.neo4j.driver.exceptions.NoSuchRecordException;
import org.neo4j.driver.summary.SummaryCounters;

public class Neo4jClientTest extends Neo4jTestBase {

  private static void createPeople(String... names) {
    for (String name : names) {
      // Each create waits for its result so that later reads see the node.
      client.rxExecute("CREATE (:Person {name: $name})", parameters("name", name)).toBlocking().value();
    }
  }

  @Test
  public void executeGivesTheSummaryCounters() {
    SummaryCounters counters = client.rxExecute("CREATE (:Person {name: $name, age: $age})", parameters("name", "Ada", "age", 36))
      .toBlocking().value().counters();
    // One node with two properties, name and age.
    assertEquals(1, counters.nodesCreated());
    assertEquals(2, counters.propertiesSet());
  }

  @Test
  public void findGivesEveryRecord() {
    createPeople("Bob", "Ada");
    // names sorts by name, so creation order does not matter here.
    assertEquals(Arrays.asList("Ada", "Bob"), names());
    assertEquals(1, client.rxFind("MATCH (p:Person {name: $name}) RETURN p", parameters("name", "Bob")).toBlocking().value().size());
  }

  @Test
  public void findOneGivesTheSingleRecord() {
    createPeople("Ada", "Bob");
    Record record = client.rxFindOne("MATCH (p:Person {name: $name}) RETURN p.name AS name", parameters("name", "Bob")).toBlocking().value();
    assertEquals("Bob", record.get("name").asString());
    // count returns one row even when it counts several nodes, so findOne succeeds.
    assertEquals(2, client.rxFindOne("MATCH (p:Person) RETURN count(p) AS n").toBlocking().value().get("n").asInt());
  }

  @Test
  public void deleteGivesTheRecordsItReturns() {
    createPeople("Ada", "Bob", "Cy");
    List<Record> deleted = client.rxDelete("MATCH (p:Person) WHERE p.name <> $keep DETACH DELETE p RETURN count(p) AS n",
      parameters("keep", "Cy")).toBlocking().value();
    // Deletes Ada and Bob; the single row returned carries their count.
    assertEquals(2, deleted.get(0).get("n").asInt());
    assertEquals(Arrays.asList("Cy"), names());
    // Without RETURN the query gives no records, yet the nodes are still deleted.
    client.rxDelete("MATCH (p:Person) DELETE p").toBlocking().value();
    assertEquals(Arrays.asList(), names());
  }

  @Test
  public void bulkWriteAddsUpTheCountersOfAllQueries() {
    SummaryCounters counters = client.rxBulkWrite(Arrays.asList(
      new Query("CREATE (:Person {name: $name})", parameters("name", "Ada")),
      new Query("CREATE (:Person {name: 'Bob'})-[:KNOWS]->(:Person {name: 'Cy'})"))).toBlocking().value();
    // Ada, Bob and Cy make 3 nodes and 3 name properties, and the KNOWS link makes 1 relationship,
    // added up across both queries.
    assertEquals(3, counters.nodesCreated());
    assertEquals(1, counters.relationshipsCreated());
    assertEquals(3, counters.propertiesSet());
    assertEquals(Arrays.asList("Ada", "Bob", "Cy"), names());
  }

  @Test
  public void bulkWriteWritesNothingWhenOneQueryFails() {
    // The second query's 1/0 fails inside the shared transaction, so Ada's node from the first
    // query is never committed.
    assertThrows(ClientException.class, () -> client.rxBulkWrite(Arrays.asList(
      new Query("CREATE (:Person {name: 'Ada'})"), new Query("CREATE (:Person {name: 'Bob'}) RETURN 1/0"))).toBlocking().value());
    assertEquals(Arrays.asList(), names());
  }

  @Test
  public void sharedClientsOfOneNameOutliveEachOther() {
    Neo4jClient first = Neo4jClient.createShared(vertx, TestNeo4j.options(), "shared");
    Neo4jClient second = Neo4jClient.createShared(vertx, TestNeo4j.options(), "shared");
    // The count goes from 2 to 1, so the driver stays open for second.
    first.close();
    assertEquals(1, second.rxFindOne("RETURN 1 AS one").toBlocking().value().get("one").asInt());
    second.close();
    // After second's close removed the entry, the same name builds a new driver.
    Neo4jClient again = Neo4jClient.createShared(vertx, TestNeo4j.options(), "shared");
    assertEquals(1, again.rxFindOne("RETURN 1 AS one").toBlocking().value().get("one").asInt());
    again.close();
  }

  @Test
  public void handlersRunOnTheCallersContext() throws Exception {
    Context context = vertx.getDelegate().getOrCreateContext();
    CompletableFuture<Context> called = new CompletableFuture<>();
    // execute is called from inside the context, so its handler must run on that same context.
    context.runOnContext(v -> client.execute("RETURN 1", ar -> called.complete(io.vertx.core.Vertx.currentContext())));
    assertSame(context, called.get());
  }

  @Test
  public void errorsReachTheSingle() {
    // The graph is empty, so findOne finds no record; the missing parenthesis makes a syntax
    // error.
    assertThrows(NoSuchRecordException.class, () -> client.rxFindOne("MATCH (p:Person) RETURN p").toBlocking().value());
    assertThrows(ClientException.class, () -> client.rxFind("MATCH (p:Person RETURN p").toBlocking().value());
  }
}
