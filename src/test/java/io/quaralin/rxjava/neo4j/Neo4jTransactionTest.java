/*
 * Tests the reactive transaction wrappers against Neo4j: a transaction begun through client takes
 * writes, and commit then makes them appear in names() while rollback leaves it empty. The last
 * test wraps the same underlying transaction in the RxJava 2 wrapper and checks that it commits
 * and then refuses further queries.
 */
package io.quaralin.rxjava.neo4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.neo4j.driver.Values.parameters;

import java.util.Arrays;

import org.junit.Test;
import org.neo4j.driver.Query;
import org.neo4j.driver.exceptions.ClientException;

public class Neo4jTransactionTest extends Neo4jTestBase {

  @Test
  public void commitMakesTheWritesVisible() {
    Neo4jTransaction tx = client.rxBegin().toBlocking().value();
    // The parameter overload and the Query overload each report one created node through the
    // summary counters.
    assertEquals(1, tx.rxQuery("CREATE (:Person {name: $name})", parameters("name", "Ada")).toBlocking().value().counters().nodesCreated());
    assertEquals(1, tx.rxQuery(new Query("CREATE (:Person {name: 'Bob'})")).toBlocking().value().counters().nodesCreated());
    // Both uncommitted nodes are visible inside the transaction, so the read returns 2 records.
    assertEquals(2, tx.rxReadQuery(new Query("MATCH (p:Person) RETURN p")).toBlocking().value().size());
    // Before commit, names() is expected to see neither write.
    assertEquals(Arrays.asList(), names());
    tx.rxCommit().toBlocking().value();
    assertEquals(Arrays.asList("Ada", "Bob"), names());
  }

  @Test
  public void rollbackDiscardsTheWrites() {
    Neo4jTransaction tx = client.rxBegin().toBlocking().value();
    tx.rxQuery(new Query("CREATE (:Person {name: 'Ada'})")).toBlocking().value();
    tx.rxRollback().toBlocking().value();
    assertEquals(Arrays.asList(), names());
    // Once rolled back, the transaction cannot commit, so a ClientException is expected.
    assertThrows(ClientException.class, () -> tx.rxCommit().toBlocking().value());
  }

  @Test
  public void rxJava2TransactionCommitsAndThenRefusesQueries() {
    io.quaralin.reactivex.neo4j.Neo4jTransaction tx =
      new io.quaralin.reactivex.neo4j.Neo4jTransaction(client.rxBegin().toBlocking().value().getDelegate());
    tx.rxQuery("CREATE (:Person {name: $name})", parameters("name", "Ada")).blockingGet();
    tx.rxCommit().blockingAwait();
    assertEquals(Arrays.asList("Ada"), names());
    assertThrows(ClientException.class, () -> tx.rxQuery(new Query("RETURN 1")).blockingGet());
  }
}
