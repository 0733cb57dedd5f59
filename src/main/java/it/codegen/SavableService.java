/*
 * Contract for a service that saves any object, optionally with an extra long argument, and
 * reports the outcome as a `CGError`.
 */
package it.codegen;

public interface SavableService {

  public CGError save(Object object);

  public CGError save(long objFromClient, Object object);
}
