package it.codegen.externalization;

import it.codegen.CGDate;
import it.codegen.CGTimestamp;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class contains some utility methods to help manage Externalizable implementations
 * that often involve the serialization of classes in the java.util package.
 * This classes are allowed in our {@link AutoExternalizable} generated Externalizable
 *
 */
public class ExternalizeUtilsForLibClasses {
	
	/**
	 * The type byte follows the size on the stream, so these values are part of the stored format;
	 * renumbering them breaks reading of data already written.
	 */
	private static final byte LIST_TYPE_OTHER = 0;
	private static final byte LIST_TYPE_ARRAYLIST = LIST_TYPE_OTHER + 1;
	private static final byte LIST_TYPE_VECTOR = LIST_TYPE_ARRAYLIST + 1;

	/**
	 * Map codes reuse the same byte values as list codes; they are only ever compared within the
	 * map read and write methods.
	 */
	private static final byte MAP_TYPE_OTHER = 0;
	private static final byte MAP_TYPE_HASHMAP = MAP_TYPE_OTHER + 1;
	private static final byte MAP_TYPE_HASHTABLE = MAP_TYPE_HASHMAP + 1;
	private static final byte MAP_TYPE_CONCURRENTHASHMAP = MAP_TYPE_HASHTABLE + 1;
	
	/**
	 * Use this method to save a serialVersionUID.
	 * 
	 * @param seralVersionUID the serialVersionUID.
	 * @param serializationStream the OutputStream.
	 * @throws IOException
	 */
	public static void writeSerialVersionUID(long seralVersionUID, ObjectOutput serializationStream) throws IOException {
		// The reader must call checkSerialVersionUID at the same point in the stream, since it
		// consumes exactly this one long.
		serializationStream.writeLong(seralVersionUID);
		
	}
	/**
	 * Use this method to check a saved serialVersionUID against the loaded one.
	 * 
	 * @param loadedSeralVersionUID the serialVersionUID of the loaded class.
	 * @param serializationStream the InputStream.
	 * @throws IOException
	 */
	public static void checkSerialVersionUID(long loadedSeralVersionUID, ObjectInput serializationStream) throws IOException {
		// check serialVersionUID
		long serializedUID = serializationStream.readLong();
		// InvalidClassException is an IOException, and the stream has already moved past the
		// stored long.
		if( loadedSeralVersionUID != serializedUID) {
			throw new InvalidClassException( "loaded : " + loadedSeralVersionUID + " " + " saved : " + serializedUID );
		}
		
	}
	/**
	 * This Method has been introduced to save null values as well.
	 * Marker of null value is a byte marker = -1.
	 * 
	 * @param value - String to save 
	 * @param out - OutputStream to save to
	 * @throws IOException - if something goes wrong. 
	 */
	public static void writeString(String value, ObjectOutput out) throws IOException {
		// Format: one marker byte, -1 for null, otherwise 0 followed by writeUTF data. writeUTF
		// throws UTFDataFormatException when the encoded string exceeds 65535 bytes.
		if(value == null) {
			out.writeByte((byte)-1);
		} else {
			out.writeByte((byte)0);
			out.writeUTF(value);
		}
		return;
	}
	
	/**
	 * This Method has been introduced to read null values as well.
	 * Marker of null value is a byte marker = -1.
	 * 
	 * @param in - InputStream to read from
	 * @return String or null
	 * @throws IOException - if something goes wrong.
	 */
	public static String readString(ObjectInput in) throws IOException {
		String res = null;
		byte marker = in.readByte();
		// Any marker other than -1 counts as present, not only 0.
		if(marker != -1) {
			res = in.readUTF();
		}
		return res;
	}
	/**
	 * This Method has been introduced to save null values as well.
	 * Marker of null value is a byte marker = -1.
	 * 
	 * @param cgDate - Date to save 
	 * @param out - OutputStream to save to
	 * @throws IOException - if something goes wrong. 
	 */
	public static void writeCGDate(CGDate cgDate, ObjectOutput out) throws IOException {
		if(cgDate == null) {
			out.writeByte((byte)-1);
		} else {
			out.writeByte((byte)0);
			// The order year, month, date must match the argument order of the CGDate constructor
			// in readCGDate; a non-null date takes 13 bytes with its marker.
			out.writeInt(cgDate.getYear());
			out.writeInt(cgDate.getMonth());
			out.writeInt(cgDate.getDate());
		}
		return;
	}
	
	/**
	 * This Method has been introduced to read null values as well.
	 * Marker of null value is a byte marker = -1.
	 * 
	 * @param in - InputStream to read from
	 * @return CGDate or null
	 * @throws IOException - if something goes wrong.
	 */
	public static CGDate readCGDate(ObjectInput in) throws IOException {
		CGDate res = null;
		byte marker = in.readByte();
		if(marker != -1) {
			// Java evaluates arguments left to right, so the three ints are consumed in the order
			// they were written.
			res = new CGDate(in.readInt(), in.readInt(), in.readInt());
		}
		return res;
	}
	/**
	 * This Method has been introduced to save null values as well.
	 * Marker of null value is a byte marker = -1.
	 * 
	 * @param ts - CGTimestamp to save 
	 * @param out - OutputStream to save to
	 * @throws IOException - if something goes wrong. 
	 */
	public static void writeCGTimestamp(CGTimestamp ts, ObjectOutput out) throws IOException {
		if(ts == null) {
			out.writeByte((byte)-1);
		} else {
			out.writeByte((byte)0);
			// A non-null timestamp takes 9 bytes: the marker plus one long.
			out.writeLong(ts._getTimeInMillis());
		}
		return;
	}
	
	/**
	 * This Method has been introduced to read null values as well.
	 * Marker of null value is a byte marker = -1.
	 * 
	 * @param in - InputStream to read from
	 * @return CGTimestamp or null
	 * @throws IOException - if something goes wrong.
	 */
	public static CGTimestamp readCGTimestamp(ObjectInput in) throws IOException {
		CGTimestamp res = null;
		byte marker = in.readByte();
		if(marker != -1) {
			res = new CGTimestamp(in.readLong());
		}
		return res;
	}
	
	/**
	 * This Method has been introduced to save null values as well (marker of null value is a int marker = -1).
	 * 
	 * The function checks the class and saves it as an optimal class (arraylist or vector) if possible
	 * otherwise it uses the object serialization
	 * 
	 * @param data List to save 
	 * @param out OutputStream to save to
	 * @throws IOException if something goes wrong
	 */
	@SuppressWarnings("rawtypes")
	public static void writeList(List data, ObjectOutput out) throws IOException {
		
		// ArrayList is tested first, so any ArrayList subclass is written as ArrayList and read
		// back as a plain ArrayList.
		if(data instanceof ArrayList) {
			writeList(data, LIST_TYPE_ARRAYLIST, out);
		} else if(data instanceof Vector) {
			writeList(data, LIST_TYPE_VECTOR, out);
		}
		else writeList(data, LIST_TYPE_OTHER, out);
		
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void writeList(List data, byte mode, ObjectOutput out) throws IOException {
		
		// A null list writes only the int -1 with no type byte; readList returns before it reads a
		// type byte.
		if(data == null) {
			out.writeInt(-1);
		} else if (mode == LIST_TYPE_OTHER) {
			// In this branch the size is informational only: the whole list goes through
			// writeObject, and readList ignores the size here.
			out.writeInt(data.size());
			out.writeByte(mode);
			out.writeObject(data);
		} else {
			// Only ArrayList and Vector reach this branch through the public methods, so get(i) is
			// indexed access.
			int sizeAtStart = data.size();
			out.writeInt(sizeAtStart);
			out.writeByte(mode);
			try {
				// The size is captured once. If the list shrinks while writing, get throws and is
				// rethrown as ConcurrentModificationException. If it grows, extra elements are
				// skipped and the check below catches it. Either way, the stream already holds
				// partial data.
				for (int i = 0; i < sizeAtStart; i++) {
					Object val = data.get(i);
					out.writeObject(val);
				}
			} catch (IndexOutOfBoundsException e) {
				throw new ConcurrentModificationException( e.getMessage());
			}
		
			// This detects only a change in size; an element replaced at the same size goes
			// unnoticed.
			if(sizeAtStart != data.size()) {
				throw new  ConcurrentModificationException();
			}
		}
	}
	
	/**
	 * This Method has been introduced to read null values as well.
	 * Marker of null value is a int  = -1.
	 * 
	 * 
	 * The method checks the type of the container and creates a list of the corresponding type
	 * 
	 * @param in InputStream to read from
	 * @return List or null
	 * @throws IOException if something goes wrong.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List readList(ObjectInput in) throws IOException, ClassNotFoundException {
		// -1 means null. Any other negative size makes the ArrayList, Vector or HashMap capacity
		// constructors throw IllegalArgumentException.
		int size = in.readInt();
		if(size == -1) return null;
		
		byte type = in.readByte();
		
		List data = null;
		switch (type) {
		case LIST_TYPE_ARRAYLIST:
				data = new ArrayList(size);
				for(int i = 0; i < size; i++) {
					data.add(in.readObject());
				}
			break;
		case LIST_TYPE_VECTOR:
				data = new Vector(size);
				for(int i = 0; i < size; i++) {
					data.add(in.readObject());
				}
			break;
		case LIST_TYPE_OTHER:
			data = (List) in.readObject(); 
			break;
		// An unknown type byte yields null, and nothing after that byte is read.
		default:
			break;
		}
		
		return data;
	}
	
	/**
	 * This Method has been introduced to save null values as well (marker of null value is a int marker = -1).
	 * 
	 * @param data - ArrayList to save 
	 * @param out - OutputStream to save to
	 * @throws IOException - if something goes wrong. 
	 */
	public static void writeArrayList(ArrayList data, ObjectOutput out) throws IOException {
			writeList(data, LIST_TYPE_ARRAYLIST, out);
	}
	
	/**
	 * This Method has been introduced to read null values as well.
	 * Marker of null value is a int  = -1.
	 * 
	 * @param in - InputStream to read from
	 * @return ArrayList or null
	 * @throws IOException - if something goes wrong.
	 */
	public static ArrayList readArrayList(ObjectInput in) throws IOException, ClassNotFoundException {
		// Throws ClassCastException if the stream holds a list of another type, for example one
		// written through the OTHER branch.
		return (ArrayList) readList(in);
	}
	
	/**
	 * This Method has been introduced to save null values as well (marker of null value is a int marker = -1).
	 * 
	 * @param data - Vector to save 
	 * @param out - OutputStream to save to
	 * @throws IOException - if something goes wrong. 
	 */
	public static void writeVector(Vector data, ObjectOutput out) throws IOException {
		writeList(data, LIST_TYPE_VECTOR, out);
	}
	
	/**
	 * This Method has been introduced to read null values as well.
	 * Marker of null value is a int  = -1.
	 * 
	 * @param in - InputStream to read from
	 * @return Vector or null
	 * @throws IOException - if something goes wrong.
	 */
	public static Vector readVector(ObjectInput in) throws IOException, ClassNotFoundException {
		return (Vector) readList(in);
	}
	
	/**
	 * This Method has been introduced to save null values as well (marker of null value is a int marker = -1).
	 * 
	 * The function checks the class and saves it as an optimal class (HashMap, Hashtable or ConcurrentHashMap) if possible
	 * otherwise it uses the object serialization
	 * 
	 * @param data Map to save 
	 * @param out OutputStream to save to
	 * @throws IOException if something goes wrong.
	 */
	@SuppressWarnings("rawtypes")
	public static void writeMap(Map data, ObjectOutput out) throws IOException {
		
		// HashMap is tested first, so a LinkedHashMap is written as HashMap and read back as a
		// plain HashMap, losing its iteration order.
		if(data instanceof HashMap) {
			writeMap(data, MAP_TYPE_HASHMAP, out);
		} else if(data instanceof Hashtable) {
			writeMap(data, MAP_TYPE_HASHTABLE, out);
		} else if(data instanceof ConcurrentHashMap) {
			writeMap(data, MAP_TYPE_CONCURRENTHASHMAP, out);
		}
		else writeMap(data, MAP_TYPE_OTHER, out);
		
	}
	
	@SuppressWarnings({ "rawtypes" , "unchecked" })
	private static void writeMap(Map data, byte mode, ObjectOutput out) throws IOException {
		
		if(data == null) {
			out.writeInt(-1);
		} else if (mode == MAP_TYPE_OTHER) {
			out.writeInt(data.size());
			out.writeByte(mode);
			out.writeObject(data);
		} else {
			// Entries are written as key then value, one pair after another, with no per-entry
			// marker.
			int sizeAtStart = data.size();
			out.writeInt(sizeAtStart);
			out.writeByte(mode);
			Set<Entry> theset = data.entrySet();
			Iterator<Entry> iter = theset.iterator();
			
			// Counts the entries actually written, to catch an iterator that yields a different
			// number than size() reported.
			int sizeCounter = 0;
			while (iter.hasNext()) {
				Entry obj = iter.next();
				out.writeObject(obj.getKey());
				out.writeObject(obj.getValue());
				sizeCounter++;
			}
			
			//Check on the size saved on the stream
			if(sizeAtStart != data.size()) {
				// HashMap and Hashtable iterators may already throw
				// ConcurrentModificationException during the loop; this also catches size changes
				// with iterators that do not.
				throw new  ConcurrentModificationException();
			}
			if(sizeAtStart != sizeCounter) {
				throw new  CollectionInInvalidStateException();
			}
		}
	}
	
	/**
	 * This Method has been introduced to read null values as well.
	 * Marker of null value is a int  = -1.
	 * 
	 * 
	 * The method checks the type of the container and creates a map of the corresponding type
	 * 
	 * @param in InputStream to read from
	 * @return Map or null
	 * @throws IOException if something goes wrong.
	 */
	@SuppressWarnings({
			"rawtypes",
			"unchecked"
	})
	public static Map readMap(ObjectInput in) throws IOException, ClassNotFoundException {
		int size = in.readInt();
		if(size == -1) return null;

		byte type = in.readByte();

		Map data = null;
		switch( type ) {
			case MAP_TYPE_HASHMAP :
				data = new HashMap(size);
				for(int i = 0; i < size; i++) {
					// Arguments are evaluated left to right, so the key is read before the value,
					// matching the write order. If a key is duplicated, the later value wins and
					// the map ends up smaller than size.
					data.put(in.readObject(), in.readObject());
				}
				break;
			case MAP_TYPE_HASHTABLE :
				data = new Hashtable(size);
				for(int i = 0; i < size; i++) {
					data.put(in.readObject(), in.readObject());
				}
				break;
			case MAP_TYPE_CONCURRENTHASHMAP :
				data = new ConcurrentHashMap(size);
				for(int i = 0; i < size; i++) {
					data.put(in.readObject(), in.readObject());
				}
				break;
			case MAP_TYPE_OTHER :
				data = (Map) in.readObject(); 
				// There is no default branch: an unknown type byte returns null.
				break;
		}
		
		return data;
	}
	
	/**
	 * This Method has been introduced to save null values as well (marker of null value is a int marker = -1).
	 * 
	 * @param data - HashMap to save 
	 * @param out - OutputStream to save to
	 * @throws IOException - if something goes wrong. 
	 */
	public static void writeHashMap(HashMap data, ObjectOutput out) throws IOException {
			writeMap(data, MAP_TYPE_HASHMAP, out);
	}
	
	/**
	 * This Method has been introduced to save null values as well (marker of null value is a int marker = -1).
	 * 
	 * @param data - Hashtable to save 
	 * @param out - OutputStream to save to
	 * @throws IOException - if something goes wrong. 
	 */
	public static void writeHashtable(Hashtable data, ObjectOutput out) throws IOException {
		writeMap(data, MAP_TYPE_HASHTABLE, out);
	}
	
	/**
	 * This Method has been introduced to save null values as well (marker of null value is a int marker = -1).
	 * 
	 * @param data - ConcurrentHashMap to save 
	 * @param out - OutputStream to save to
	 * @throws IOException - if something goes wrong. 
	 */
	public static void writeConcurrentHashMap(ConcurrentHashMap data, ObjectOutput out) throws IOException {
		writeMap(data, MAP_TYPE_CONCURRENTHASHMAP, out);
	}
	
	/**
	 * This Method has been introduced to read null values as well.
	 * Marker of null value is a int  = -1.
	 * 
	 * @param in - InputStream to read from
	 * @return HashMap or null
	 * @throws IOException - if something goes wrong.
	 */
	public static HashMap readHashMap(ObjectInput in) throws IOException, ClassNotFoundException {
		// Throws ClassCastException if the stream recorded a different map type.
		return (HashMap) readMap(in);
	}
	
	/**
	 * This Method has been introduced to read null values as well.
	 * Marker of null value is a int  = -1.
	 * 
	 * @param in - InputStream to read from
	 * @return Hashtable or null
	 * @throws IOException - if something goes wrong.
	 */
	public static Hashtable readHashtable(ObjectInput in) throws IOException, ClassNotFoundException {
		return (Hashtable) readMap(in);
	}
	
	/**
	 * This Method has been introduced to read null values as well.
	 * Marker of null value is a int  = -1.
	 * 
	 * @param in - InputStream to read from
	 * @return ConcurrentHashMap or null
	 * @throws IOException - if something goes wrong.
	 */
	public static ConcurrentHashMap readConcurrentHashMap(ObjectInput in) throws IOException, ClassNotFoundException {
		return (ConcurrentHashMap) readMap(in);
	}
}
