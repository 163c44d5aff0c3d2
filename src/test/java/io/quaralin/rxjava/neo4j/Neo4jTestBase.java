package io.quaralin.rxjava.neo4j;

import io.quaralin.neo4j.TestNeo4j;
import io.vertx.rxjava.core.Vertx;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * One Vert.x and one client for a test class, on the in-process Neo4j, emptied before each test.
 */
public abstract class Neo4jTestBase {

  protected static Vertx vertx;
  protected static Neo4jClient client;

  @BeforeClass
  public static void startClient() {
    vertx = Vertx.vertx();
    client = Neo4jClient.createNonShared(vertx, TestNeo4j.options());
  }

  @AfterClass
  public static void closeClient() {
    client.close();
    vertx.rxClose().toBlocking().value();
  }

  @Before
  public void clear() {
    client.rxExecute("MATCH (n) DETACH DELETE n").toBlocking().value();
  }

  /**
   * The names of all Person nodes, in order.
   */
  protected static List<String> names() {
    return client.rxFind("MATCH (p:Person) RETURN p.name AS name ORDER BY name").toBlocking().value()
      .stream().map(record -> record.get("name").asString()).collect(Collectors.toList());
  }
}
