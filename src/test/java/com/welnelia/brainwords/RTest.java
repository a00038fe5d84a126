/*
 * Checks the generated R class by reflection: one test matches each int index in R.styleable to
 * its int[] array and to the R.attr value stored there, and the other checks that ids in every
 * other nested class share a top byte of 0x7f, share one type byte and never repeat.
 */
package com.welnelia.brainwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.junit.Test;

public class RTest {

    @Test
    public void eachStyleableIndexPicksItsAttrOutOfItsArray() throws Exception {
        Map<String, int[]> arrays = new HashMap<>();
        // Arrays are gathered first so that each index field can be matched against every array
        // name.
        for (Field f : R.styleable.class.getFields()) {
            if (f.getType() == int[].class) {
                arrays.put(f.getName(), (int[]) f.get(null));
            }
        }
        Map<String, Set<Integer>> used = new HashMap<>();
        for (Field f : R.styleable.class.getFields()) {
            if (f.getType() != int.class) {
                continue;
            }
            String array = null;
            // Takes the longest array name followed by an underscore: with arrays Foo and Foo_Bar,
            // field Foo_Bar_baz belongs to Foo_Bar with attr baz, not to Foo with attr Bar_baz.
            for (String name : arrays.keySet()) {
                if (f.getName().startsWith(name + "_") && (array == null || name.length() > array.length())) {
                    array = name;
                }
            }
            assertNotNull("no array for " + f.getName(), array);
            String attr = f.getName().substring(array.length() + 1);
            int index = f.getInt(null);
            assertTrue(f.getName() + " out of range", index >= 0 && index < arrays.get(array).length);
            assertEquals(f.getName(), R.attr.class.getField(attr).getInt(null), arrays.get(array)[index]);
            used.computeIfAbsent(array, k -> new HashSet<>()).add(index);
        }
        for (Map.Entry<String, int[]> e : arrays.entrySet()) {
            // Indexes are range-checked and held in a set, so a count equal to the length means
            // every slot is named; an array without index fields counts zero.
            assertEquals("entries of " + e.getKey() + " with an index", e.getValue().length,
                    used.getOrDefault(e.getKey(), new HashSet<>()).size());
        }
    }

    @Test
    public void eachTypeHasOneTypeByteAndDistinctIds() throws Exception {
        for (Class<?> type : R.class.getClasses()) {
            // Its fields are indexes and arrays, not ids.
            if (type == R.styleable.class) {
                continue;
            }
            Integer typeByte = null;
            Set<Integer> seen = new HashSet<>();
            for (Field f : type.getFields()) {
                int id = f.getInt(null);
                assertEquals(f.getName(), 0x7f, id >>> 24);
                if (typeByte == null) {
                    // The first field fixes the type byte, e.g. 0x0a from 0x7f0a0003.
                    typeByte = (id >> 16) & 0xff;
                }
                assertEquals(type.getSimpleName() + "." + f.getName(), (int) typeByte, (id >> 16) & 0xff);
                // Set.add returns false on a repeat.
                assertTrue("duplicate id " + type.getSimpleName() + "." + f.getName(), seen.add(id));
            }
        }
    }
}
