/*
 * Round-trips values through ExternalizeUtilsForLibClasses over an in-memory object stream. The
 * stream holds no field names, so every read must match its write in the same order, consuming
 * exactly what that write produced. The test checks nulls, the concrete class that the generic
 * list and map reads return, and that checkSerialVersionUID refuses a different id with
 * InvalidClassException.
 */
package it.codegen.externalization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import it.codegen.CGDate;
import it.codegen.CGTimestamp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

public class ExternalizeUtilsTest {

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void valuesAndCollectionsComeBackAsWritten() throws Exception {
		ArrayList<String> arrayList = new ArrayList<String>(List.of("a", "b"));
		Vector<String> vector = new Vector<String>(List.of("c"));
		LinkedList<String> linkedList = new LinkedList<String>(List.of("d", "e"));
		HashMap<String, Integer> hashMap = new HashMap<String, Integer>(Map.of("h", 1));
		Hashtable<String, Integer> hashtable = new Hashtable<String, Integer>(Map.of("t", 2));
		ConcurrentHashMap<String, Integer> concurrent = new ConcurrentHashMap<String, Integer>(Map.of("c", 3));
		TreeMap<String, Integer> treeMap = new TreeMap<String, Integer>(Map.of("z", 4, "y", 5));
		// A value with a millisecond part, compared after reading through _getTimeInMillis so that
		// any lost precision would show.
		CGTimestamp timestamp = new CGTimestamp(1700000000123L);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			ExternalizeUtilsForLibClasses.writeSerialVersionUID(42L, out);
			ExternalizeUtilsForLibClasses.writeString(null, out);
			ExternalizeUtilsForLibClasses.writeString("text", out);
			// CGDate(2024, 1, 29) reads back as "2024-02-29", so the month argument counts from
			// zero and the leap day survives.
			ExternalizeUtilsForLibClasses.writeCGDate(new CGDate(2024, 1, 29), out);
			ExternalizeUtilsForLibClasses.writeCGDate(null, out);
			ExternalizeUtilsForLibClasses.writeCGTimestamp(timestamp, out);
			ExternalizeUtilsForLibClasses.writeCGTimestamp(null, out);
			// Every list kind goes through the same writeList. The reads below show which kind
			// comes back.
			ExternalizeUtilsForLibClasses.writeList(arrayList, out);
			ExternalizeUtilsForLibClasses.writeList(vector, out);
			ExternalizeUtilsForLibClasses.writeList(linkedList, out);
			ExternalizeUtilsForLibClasses.writeList(null, out);
			ExternalizeUtilsForLibClasses.writeMap(hashMap, out);
			ExternalizeUtilsForLibClasses.writeMap(hashtable, out);
			ExternalizeUtilsForLibClasses.writeMap(concurrent, out);
			ExternalizeUtilsForLibClasses.writeMap(treeMap, out);
			ExternalizeUtilsForLibClasses.writeMap(null, out);
			ExternalizeUtilsForLibClasses.writeSerialVersionUID(1L, out);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			ExternalizeUtilsForLibClasses.checkSerialVersionUID(42L, in);
			assertNull(ExternalizeUtilsForLibClasses.readString(in));
			assertEquals("text", ExternalizeUtilsForLibClasses.readString(in));
			assertEquals("2024-02-29", ExternalizeUtilsForLibClasses.readCGDate(in).toString());
			assertNull(ExternalizeUtilsForLibClasses.readCGDate(in));
			assertEquals(timestamp._getTimeInMillis(), ExternalizeUtilsForLibClasses.readCGTimestamp(in)._getTimeInMillis());
			assertNull(ExternalizeUtilsForLibClasses.readCGTimestamp(in));
			// readList restores the written class: ArrayList here and LinkedList below, not just
			// some List.
			List readArrayList = ExternalizeUtilsForLibClasses.readList(in);
			assertEquals(ArrayList.class, readArrayList.getClass());
			assertEquals(arrayList, readArrayList);
			// The Vector written through writeList is read back with readVector and compares equal
			// element by element.
			assertEquals(vector, ExternalizeUtilsForLibClasses.readVector(in));
			List readLinked = ExternalizeUtilsForLibClasses.readList(in);
			assertEquals(LinkedList.class, readLinked.getClass());
			assertEquals(linkedList, readLinked);
			assertNull(ExternalizeUtilsForLibClasses.readList(in));
			assertEquals(hashMap, ExternalizeUtilsForLibClasses.readHashMap(in));
			assertEquals(hashtable, ExternalizeUtilsForLibClasses.readHashtable(in));
			assertEquals(concurrent, ExternalizeUtilsForLibClasses.readConcurrentHashMap(in));
			Map readTree = ExternalizeUtilsForLibClasses.readMap(in);
			// assertSame on the classes requires exactly TreeMap, so the sorted map type survives
			// the round trip.
			assertSame(TreeMap.class, readTree.getClass());
			assertEquals(treeMap, readTree);
			assertNull(ExternalizeUtilsForLibClasses.readMap(in));
			try {
				// The last id written was 1, so asking for 2 throws InvalidClassException. This
				// only works if every earlier read consumed exactly its own write.
				ExternalizeUtilsForLibClasses.checkSerialVersionUID(2L, in);
				fail("another serialVersionUID must be refused");
			}
			catch (InvalidClassException expected) {
			}
		}
	}
}
