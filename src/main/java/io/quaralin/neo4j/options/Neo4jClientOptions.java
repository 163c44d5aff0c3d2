package io.quaralin.neo4j.options;

/**
 * Where a {@link io.quaralin.neo4j.Neo4jClient} finds its Neo4j server over Bolt, and the
 * credentials it logs in with. Without a username, the client connects without authentication.
 */
public class Neo4jClientOptions {

  public static final String DEFAULT_HOST = "localhost";
  public static final int DEFAULT_PORT = 7687;

  private String host = DEFAULT_HOST;
  private int port = DEFAULT_PORT;
  private String username;
  private String password;

  public String getHost() {
    return host;
  }

  public Neo4jClientOptions setHost(String host) {
    this.host = host;
    return this;
  }

  public int getPort() {
    return port;
  }

  public Neo4jClientOptions setPort(int port) {
    this.port = port;
    return this;
  }

  public String getUsername() {
    return username;
  }

  public Neo4jClientOptions setUsername(String username) {
    this.username = username;
    return this;
  }

  public String getPassword() {
    return password;
  }

  public Neo4jClientOptions setPassword(String password) {
    this.password = password;
    return this;
  }
}
