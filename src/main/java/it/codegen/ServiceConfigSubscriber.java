/*
 * Callback contract with a single no-argument hook, `update`, for notifying subscribers.
 */
package it.codegen;

public interface ServiceConfigSubscriber {
  public void update();
}
