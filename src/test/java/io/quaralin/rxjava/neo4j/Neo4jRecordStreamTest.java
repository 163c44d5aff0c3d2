/*
 * Reads record streams through RxJava and by hand: all rows in order, only the fetched rows while
 * paused, and a query that fails partway through.
 */
package io.quaralin.rxjava.neo4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.neo4j.driver.Values.parameters;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;
import org.neo4j.driver.exceptions.ClientException;

public class Neo4jRecordStreamTest extends Neo4jTestBase {

  @Test
  public void observableGivesEveryRecordInOrder() {
    // 2500 rows take many successive one-record pulls, all of which must arrive in order.
    List<Integer> values = client.rxQueryStream("UNWIND range(1, $n) AS i RETURN i", parameters("n", 2500)).toBlocking().value()
      .toObservable().map(record -> record.get("i").asInt()).toList().toBlocking().single();
    assertEquals(IntStream.rangeClosed(1, 2500).boxed().collect(Collectors.toList()), values);
  }

  @Test
  public void pausedStreamDeliversOnlyWhatIsFetched() throws InterruptedException {
    Neo4jRecordStream stream = client.rxQueryStream("UNWIND range(1, 10) AS i RETURN i").toBlocking().value();
    List<Integer> values = new CopyOnWriteArrayList<>();
    // Pausing before the handler is set keeps the first read from starting, since demand is
    // already 0.
    stream.pause().handler(record -> values.add(record.get("i").asInt()));
    Thread.sleep(300);
    assertEquals(Arrays.asList(), values);
    stream.fetch(1);
    // Waits up to 100 times 50 ms for the fetched record, then 300 ms more to show that no second
    // record follows.
    for (int i = 0; i < 100 && values.isEmpty(); i++) {
      Thread.sleep(50);
    }
    Thread.sleep(300);
    assertEquals(Arrays.asList(1), values);
  }

  @Test
  public void queryErrorsReachTheObservable() {
    // The second row divides by zero, so the error arrives after the first record has been
    // delivered.
    Neo4jRecordStream stream = client.rxQueryStream("UNWIND [1, 0] AS i RETURN 1 / i").toBlocking().value();
    assertThrows(ClientException.class, () -> stream.toObservable().toList().toBlocking().single());
  }
}
