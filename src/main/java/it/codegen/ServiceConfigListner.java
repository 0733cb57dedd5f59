/*
 * Callback contract with a single hook, `initConfig`, for setting up configuration.
 */
package it.codegen;

public interface ServiceConfigListner {
  public void initConfig();
}
