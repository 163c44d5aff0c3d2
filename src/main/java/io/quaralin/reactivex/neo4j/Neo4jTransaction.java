package io.quaralin.reactivex.neo4j;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;
import io.vertx.lang.rx.RxGen;
import io.vertx.lang.rx.TypeArg;

import java.util.List;

import org.neo4j.driver.Query;
import org.neo4j.driver.Record;
import org.neo4j.driver.Value;
import org.neo4j.driver.summary.ResultSummary;

/**
 *  A database transaction
 * <p>
 *
 * <p/>
 * NOTE: This class has been automatically generated from the {@link io.quaralin.neo4j.Neo4jTransaction original} non RX-ified interface using Vert.x codegen.
 */

@RxGen(io.quaralin.neo4j.Neo4jTransaction.class)
public class Neo4jTransaction
{

  @Override
  public String toString() {
    return delegate.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Equality demands the exact same wrapper class, so a subclass instance or a bare delegate
    // never equals this wrapper.
    if (o == null || getClass() != o.getClass()) return false;
    Neo4jTransaction that = (Neo4jTransaction) o;
    // Two wrappers are equal when their delegates are equal, which keeps this consistent with
    // hashCode below.
    return delegate.equals(that.delegate);
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  /**
   * Converts between the core transaction and this wrapper, so generic Rx code can wrap and unwrap
   * values of this type.
   */
  public static final TypeArg<Neo4jTransaction> __TYPE_ARG = new TypeArg<>(
    obj -> new Neo4jTransaction((io.quaralin.neo4j.Neo4jTransaction) obj),
    Neo4jTransaction::getDelegate
  );

  private final io.quaralin.neo4j.Neo4jTransaction delegate;

  public Neo4jTransaction(io.quaralin.neo4j.Neo4jTransaction delegate) {
    this.delegate = delegate;
  }

  /**
   * The cast runs at construction, so an argument that is not a core transaction fails here with a
   * ClassCastException.
   */
  public Neo4jTransaction(Object delegate) {
    this.delegate = (io.quaralin.neo4j.Neo4jTransaction)delegate;
  }

  public io.quaralin.neo4j.Neo4jTransaction getDelegate() {
    return delegate;
  }

  /**
   * Commit the transaction
   * @param resultHandler handler receiving the result of the commit process
   * @return the original {@link Neo4jTransaction} instance
   */
  public Neo4jTransaction commit(Handler<AsyncResult<Void>> resultHandler) { 
    delegate.commit(resultHandler);
    // Returns at once for chaining; the commit outcome arrives later through the handler.
    return this;
  }

  /**
   * Commit the transaction
   * @return a {@link Completable} completing when the commit is done
   */
  public Completable rxCommit() { 
    // The commit is only issued when the Completable is subscribed, and each subscription issues a
    // separate commit on the same transaction.
    return io.vertx.reactivex.impl.AsyncResultCompletable.toCompletable(handler -> {
      commit(handler);
    });
  }

  /**
   * Rollback the transaction
   * @param resultHandler handler receiving the result of the rollback process
   * @return the original {@link Neo4jTransaction} instance
   */
  public Neo4jTransaction rollback(Handler<AsyncResult<Void>> resultHandler) { 
    delegate.rollback(resultHandler);
    return this;
  }

  /**
   * Rollback the transaction
   * @return a {@link Completable} completing when the rollback is done
   */
  public Completable rxRollback() { 
    return io.vertx.reactivex.impl.AsyncResultCompletable.toCompletable(handler -> {
      // Like rxCommit, the rollback runs per subscription, not when this method is called.
      rollback(handler);
    });
  }

  /**
   * Runs the query passed as arguments, notifying the <code>resultHandler</code> when done.
   *
   * @param query the query that will be run on the database
   * @param parameters the parameters that will be used to run the query
   * @param resultHandler a result handler that will hold the result information
   * @return the original {@link Neo4jTransaction} instance
   */

  public Neo4jTransaction query(String query, Value parameters, Handler<AsyncResult<ResultSummary>> resultHandler) { 
    delegate.query(query, parameters, resultHandler);
    return this;
  }

  /**
   * Runs the query passed as arguments.
   *
   * @param query the query that will be run on the database
   * @param parameters the parameters that will be used to run the query
   * @return a {@link Single} with the result summary
   */

  public Single<ResultSummary> rxQuery(String query, Value parameters) {
    return io.vertx.reactivex.impl.AsyncResultSingle.toSingle(handler -> {
      query(query, parameters, handler);
    });
  }

  /**
   * A simple query
   *
   * @return the original {@link Neo4jTransaction} instance
   */

  public Neo4jTransaction query(Query query, Handler<AsyncResult<ResultSummary>> resultHandler) { 
    delegate.query(query, resultHandler);
    return this;
  }

  /**
   * A simple query
   *
   * @return a {@link Single} with the result summary
   */

  public Single<ResultSummary> rxQuery(Query query) {
    return io.vertx.reactivex.impl.AsyncResultSingle.toSingle(handler -> {
      // The argument is typed as Query, which picks the Query overload over the String one.
      query(query, handler);
    });
  }

  /**
   * A simple read query
   *
   * @return the original {@link Neo4jTransaction} instance
   */

  public Neo4jTransaction readQuery(Query query, Handler<AsyncResult<List<Record>>> resultHandler) { 
    delegate.readQuery(query, resultHandler);
    return this;
  }

  /**
   * A simple read query
   *
   * @return a {@link Single} with the read records
   */

  public Single<List<Record>> rxReadQuery(Query query) {
    return io.vertx.reactivex.impl.AsyncResultSingle.toSingle(handler -> {
      readQuery(query, handler);
    });
  }


  /**
   * A null delegate maps to null, so callers never receive a wrapper around null.
   */
  public static Neo4jTransaction newInstance(io.quaralin.neo4j.Neo4jTransaction arg) {
    return arg != null ? new Neo4jTransaction(arg) : null;
  }
}
