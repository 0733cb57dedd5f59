package it.codegen;

import java.util.function.Supplier;

/**
 * Represents a supplier of results, but may throw exception.
 * 
 * There is no requirement that a new or distinct result be returned each time the supplier is invoked.
 *
 * @param <T>
 *          the type of results supplied by this supplier
 * 
 *          {@link Supplier}
 */
public interface SupplierEx<T> extends Supplier<T> {
  /**
   * Gets a result.
   *
   * @return a result
   * @throws Exception
   *           - class of exception
   */
  T getEx() throws Exception;
}
