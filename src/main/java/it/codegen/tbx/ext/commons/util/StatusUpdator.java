/*
 * Walks an object graph by reflection to set or test a status value. updateStatus calls a public
 * setStatus(int) on each Savable object it reaches, while isModified reports true as soon as any
 * reached object's public getStatus returns something other than 50000. Both recurse into fields
 * whose declared type name contains it.codegen.tbx and into each element of fields declared as
 * java.util.List, also covering the direct superclass's fields when that class is in an
 * it.codegen.tbx package. Fields with a leading underscore are skipped, and reflection failures
 * are printed or logged, but an object lacking the status method stops its own walk.
 */
package it.codegen.tbx.ext.commons.util;

import it.codegen.CGLogger;
import it.codegen.Savable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatusUpdator {

	/**
	 * Non-Savable objects, null included, are left untouched and not descended into, so a Savable
	 * held inside a non-Savable one is never reached.
	 */
	public static void updateStatus(Object obj, int status) {
		if (obj == null || !(obj instanceof Savable)) return;

        Method method = null;
        Object[] parameters = new Object[1];
        parameters[0] = status;
        Class[] paramClass = new Class[1];
        paramClass[0] = Integer.TYPE;
        try {
        	// getMethod finds only public methods, declared or inherited, taking a primitive int;
        	// without one the NoSuchMethodException skips the whole field walk for this object.
        	method = obj.getClass().getMethod("setStatus", paramClass);
            try {
                method.invoke(obj, parameters);
            } catch (IllegalAccessException ex) {
            	ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
            	ex.printStackTrace();
            } catch (InvocationTargetException ex) {
            	ex.printStackTrace();
            }

            Field[] fieldlist = obj.getClass().getDeclaredFields();
            // The fields of a parent class of the tbx packages are walked too, as isModified does.
            Class parentClass = obj.getClass().getSuperclass();
            if (parentClass.getName().startsWith("it.codegen.tbx")) {
                List<Field> fields = new ArrayList<Field>(Arrays.asList(parentClass.getDeclaredFields()));
                fields.addAll(Arrays.asList(fieldlist));
                fieldlist = fields.toArray(new Field[0]);
            }
            for (Field fld : fieldlist) {
                if (fld.getName().startsWith("_"))
                    continue;

                // The match is on the declared field type, so a field declared as Object holding
                // such an object is not followed; null field values stop at the null check of the
                // recursive call.
                if (fld.getType().getName().indexOf("it.codegen.tbx") >= 0) {
                    try {
                        fld.setAccessible(true);
                        StatusUpdator.updateStatus(fld.get(obj), status);
                    } catch (IllegalArgumentException e) {
                        CGLogger.getLogger("TBX").info("Arguements Wrong for ; " + fld.getName());
                    } catch (IllegalAccessException e) {
                        CGLogger.getLogger("TBX").info("Cannot Access : " + fld.getName());
                    }
                } else if (fld.getType().getName().equalsIgnoreCase("java.util.List")) {
                    // Only fields declared exactly as java.util.List are walked, not ArrayList or
                    // other collection types; each element goes through the same Savable check.
                    try {
                        fld.setAccessible(true);
                        List list = (List) fld.get(obj);
                        if (list != null) {
                            for (int index = 0; index < list.size(); index++) {
                                StatusUpdator.updateStatus(list.get(index), status);
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        CGLogger.getLogger("TBX").info("Arguements Wrong for ; " + fld.getName());
                    } catch (IllegalAccessException e) {
                        CGLogger.getLogger("TBX").info("Cannot Access : " + fld.getName());
                    }
                }

            }
        } catch (NoSuchMethodException e) {
        	e.printStackTrace();
        }
	}

	/**
	 * Scans in three steps, the tbx superclass's fields, then the object's own status, then its
	 * own declared fields, returning true at the first hit. Unlike updateStatus there is no
	 * Savable check, so any reachable object with a public getStatus counts.
	 */
	public static boolean isModified(Object obj) {
		if (obj == null) return false;
		Class parentClass = obj.getClass().getSuperclass();
		if (parentClass.getName().startsWith("it.codegen.tbx")) {
			{
				Field[] fieldlist = parentClass.getDeclaredFields();
				for (Field fld : fieldlist) {
					if (fld.getName().startsWith("_"))
						continue;

					if (fld.getType().getName().indexOf("it.codegen.tbx") >= 0) {
						try {
							fld.setAccessible(true);
							if (StatusUpdator.isModified(fld.get(obj))) return true;
						} catch (IllegalArgumentException e) {
							CGLogger.getLogger("TBX").info("Arguements Wrong for ; " + fld.getName());
						} catch (IllegalAccessException e) {
							CGLogger.getLogger("TBX").info("Cannot Access : " + fld.getName());
						}
					} else if (fld.getType().getName().equalsIgnoreCase("java.util.List")) {
						try {
							fld.setAccessible(true);
							List list = (List) fld.get(obj);
							if (list != null) {
								for (int index = 0; index < list.size(); index++) {
									if (StatusUpdator.isModified(list.get(index))) return true;
								}
							}
						} catch (IllegalArgumentException e) {
							CGLogger.getLogger("TBX").info("Arguements Wrong for ; " + fld.getName());
						} catch (IllegalAccessException e) {
							CGLogger.getLogger("TBX").info("Cannot Access : " + fld.getName());
						}

					}

				}
			}
		}

		Method method = null;
        try {
        	if (obj == null) return false;
        	method = obj.getClass().getMethod("getStatus");
            try {
                // invoke boxes an int result as Integer, so getStatus must return int or Integer;
                // any value other than 50000 counts as modified. Exceptions from the call are
                // printed and the scan goes on into the fields.
                if (((Integer)method.invoke(obj, new Class[0])).intValue() != 50000) return true;
            } catch (IllegalAccessException ex) {
            	ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
            	ex.printStackTrace();
            } catch (InvocationTargetException ex) {
            	ex.printStackTrace();
            }

            // Only the object's own declared fields are read here, the superclass fields having
            // been checked above. Without a public getStatus the NoSuchMethodException skips this
            // step and the method returns false unless the superclass scan already found a change.
            Field[] fieldlist = obj.getClass().getDeclaredFields();
            for (Field fld : fieldlist) {
                if (fld.getName().startsWith("_"))
                    continue;

                if (fld.getType().getName().indexOf("it.codegen.tbx") >= 0) {
                    try {
                        fld.setAccessible(true);
                        if (StatusUpdator.isModified(fld.get(obj))) return true;
                    } catch (IllegalArgumentException e) {
                        CGLogger.getLogger("TBX").info("Arguements Wrong for ; " + fld.getName());
                    } catch (IllegalAccessException e) {
                        CGLogger.getLogger("TBX").info("Cannot Access : " + fld.getName());
                    }
                } else if (fld.getType().getName().equalsIgnoreCase("java.util.List")) {
                    try {
                        fld.setAccessible(true);
                        List list = (List) fld.get(obj);
                        if (list != null) {
                            for (int index = 0; index < list.size(); index++) {
                                if (StatusUpdator.isModified(list.get(index))) return true;
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        CGLogger.getLogger("TBX").info("Arguements Wrong for ; " + fld.getName());
                    } catch (IllegalAccessException e) {
                        CGLogger.getLogger("TBX").info("Cannot Access : " + fld.getName());
                    }
                }
            }
        } catch (NoSuchMethodException e) {
        	e.printStackTrace();
        }

        return false;
	}
	
}
