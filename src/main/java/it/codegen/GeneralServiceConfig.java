/*
 * Holds the single "GENERAL" ServiceConfig for the whole process, created and loaded in a static
 * initializer so every static lookup shares it; a load failure is logged rather than thrown.
 */
package it.codegen;

import java.util.logging.Level;

public class GeneralServiceConfig {

  private static ServiceConfig serviceConfig;
  
  static {
	  serviceConfig = new ServiceConfig("GENERAL");
	  try {
		serviceConfig.loadConfigurations();
	  } catch (Exception e) {
		CGLogger.getLogger("TBX").log(Level.SEVERE, "", e);
	  } 
  }
  
  public static String getConfigV(String key) throws AppConfigException {
	  if (serviceConfig != null)
		  return serviceConfig.getValue(key);
	  throw new AppConfigException("Could not load SERVICE_GENERAL configurations.");
  }
  
  public static ServiceConfig getServiceConfig(){
    return serviceConfig;
  }
  
  public static boolean getBooleanV(String key){
    // String.valueOf turns a missing key's null value into the text "null" before parsing, and a
    // null config gives false without parsing.
    return serviceConfig!=null && ServiceConfig.parseBoolean(String.valueOf(serviceConfig.getKeyVal().get(key)));
  }
}
