/*
 * Contract for a serializable object that exposes a settable name and code.
 */
package it.codegen;

import java.io.Serializable;

public interface NameCodePair extends Serializable {

  public String getName();

  public String getCode();

  public void setCode(String code);

  public void setName(String name);
}
