/*
 * Writes two Person nodes, prints how many nodes the first write created, lists every person
 * ordered by birth year and looks one up by name, blocking the main thread on each result. Cleanup
 * runs even if a query fails.
 */
package io.quaralin.neo4j;

import static org.neo4j.driver.Values.parameters;

import io.quaralin.rxjava.neo4j.Neo4jClient;
import io.vertx.rxjava.core.Vertx;

import org.neo4j.driver.Record;

/**
 * The README's example: an RxJava 1 client against a Neo4j started in-process.
 */
public class Example {

  public static void main(String[] args) {
    Vertx vertx = Vertx.vertx();
    Neo4jClient client = Neo4jClient.createShared(vertx, TestNeo4j.options());
    try {
      // One CREATE of one node reports nodesCreated of 1.
      int created = client.rxExecute("CREATE (:Person {name: $name, born: $born})", parameters("name", "Ada", "born", 1815))
        .toBlocking().value().counters().nodesCreated();
      System.out.println("nodes created: " + created);
      client.rxExecute("CREATE (:Person {name: $name, born: $born})", parameters("name", "Alan", "born", 1912))
        .toBlocking().value();
      for (Record person : client.rxFind("MATCH (p:Person) RETURN p.name AS name, p.born AS born ORDER BY born").toBlocking().value()) {
        System.out.println("found: " + person.get("name").asString() + ", born " + person.get("born").asInt());
      }
      Record alan = client.rxFindOne("MATCH (p:Person {name: $name}) RETURN p.born AS born", parameters("name", "Alan"))
        .toBlocking().value();
      System.out.println("Alan was born in " + alan.get("born").asInt());
    } finally {
      // The client is closed before Vert.x and before the database it talks to.
      client.close();
      vertx.rxClose().toCompletable().await();
      TestNeo4j.shutdown();
    }
  }
}
