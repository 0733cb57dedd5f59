/*
 * Wraps one URLConnection given through init; disconnect closes its input and output streams, and
 * reset drops the reference.
 */
package it.codegen.threadpool;

import java.net.URLConnection;

public class HttpConnectionImpl extends AbstractDelegateConnection {

  private URLConnection con;

  public HttpConnectionImpl() {
  }

  public void init(URLConnection con) {
    this.con = con;
  }

  @Override
  public Boolean disconnect() {
    if(con != null){
      try {
        // Each stream is closed in its own try, so an exception while getting or closing the input
        // stream does not prevent the output stream from being closed.
        if(con.getInputStream() != null)
          con.getInputStream().close();
      } catch (Throwable e) {
        e.printStackTrace();
      }

      try {
        if(con.getOutputStream() != null)
          con.getOutputStream().close();
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
    // TRUE even when init was never called and nothing was closed.
    return Boolean.TRUE;
  }

  @Override
  public void reset() {
    super.reset();
    con = null;
  }
}
