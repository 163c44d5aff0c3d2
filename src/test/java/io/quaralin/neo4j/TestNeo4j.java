/*
 * Starts one embedded Neo4j lazily, on the first call to options, in a fresh temporary directory,
 * and hands out client options for its Bolt port. Start and shutdown synchronize on the class, so
 * concurrent callers start it once. shutdown clears the service, so a later options call would
 * start a new one.
 */
package io.quaralin.neo4j;

import static org.neo4j.configuration.GraphDatabaseSettings.DEFAULT_DATABASE_NAME;

import io.quaralin.neo4j.options.Neo4jClientOptions;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.neo4j.configuration.GraphDatabaseSettings;
import org.neo4j.configuration.connectors.BoltConnector;
import org.neo4j.configuration.connectors.ConnectorPortRegister;
import org.neo4j.configuration.connectors.ConnectorType;
import org.neo4j.configuration.helpers.SocketAddress;
import org.neo4j.dbms.api.DatabaseManagementService;
import org.neo4j.dbms.api.DatabaseManagementServiceBuilder;
import org.neo4j.io.fs.FileUtils;
import org.neo4j.kernel.internal.GraphDatabaseAPI;

/**
 * A real Neo4j started in-process, once for all tests, with its Bolt connector on a free port of
 * localhost. It shuts down with the JVM, or when {@link #shutdown} is called.
 */
public final class TestNeo4j {

  private static Path directory;
  private static DatabaseManagementService service;
  private static int boltPort;

  private TestNeo4j() {
  }

  /**
   * Client options pointing at the database, which is started on first use.
   */
  public static synchronized Neo4jClientOptions options() {
    if (service == null) {
      start();
    }
    return new Neo4jClientOptions().setHost("localhost").setPort(boltPort);
  }

  private static void start() {
    try {
      directory = Files.createTempDirectory("neo4j-test");
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    // Port 0 lets the system pick a free port, and authentication is off so that options without a
    // username can connect.
    service = new DatabaseManagementServiceBuilder(directory)
      .setConfig(BoltConnector.enabled, true)
      .setConfig(BoltConnector.listen_address, new SocketAddress("localhost", 0))
      .setConfig(GraphDatabaseSettings.auth_enabled, false)
      .build();
    GraphDatabaseAPI database = (GraphDatabaseAPI) service.database(DEFAULT_DATABASE_NAME);
    // The port actually bound is known only after the build, so it is read back from the connector
    // port register.
    boltPort = database.getDependencyResolver().resolveDependency(ConnectorPortRegister.class)
      .getLocalAddress(ConnectorType.BOLT).getPort();
    // The hook calls the same shutdown, which does nothing if it has already run.
    Runtime.getRuntime().addShutdownHook(new Thread(TestNeo4j::shutdown));
  }

  public static synchronized void shutdown() {
    if (service != null) {
      service.shutdown();
      service = null;
      try {
        FileUtils.deleteDirectory(directory);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }
}
