/*
 * Base for delegate connections: disconnect returns FALSE and reset does nothing unless a subclass
 * overrides them.
 */
package it.codegen.threadpool;

public abstract class AbstractDelegateConnection {

  public Boolean disconnect(){
    return Boolean.FALSE;
  }
  
  public void reset(){
    
  }
}
