/*
 * Checks a map keyed by an outer and an inner key: a put with any null part is dropped, removing
 * the last inner entry drops the outer key, and size and getAllValues count single values, not
 * outer keys.
 */
package cn.com.beldelix.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Map;

public class DoubleMapTest {

    @Test
    public void keepsTheRulesItsCommentsState() {
        DoubleMap<String, Integer, String> map = new DoubleMap<String, Integer, String>();
        map.put(null, 1, "x");
        map.put("a", null, "x");
        map.put("a", 1, null);
        assertEquals(0, map.size());

        map.put("a", 1, "a1");
        map.put("a", 2, "a2");
        map.put("b", 1, "b1");
        assertEquals(3, map.size());
        assertEquals("a2", map.get("a", 2));
        assertNull(map.get("b", 2));
        assertEquals(3, map.getAllValues().size());

        map.remove("b", 1);
        assertFalse(map.containsKey("b"));
        map.remove("a", 1);
        assertTrue(map.containsKey("a"));
        assertEquals(1, map.size());

        Map<Integer, String> inner = map.get("a");
        map.clear();
        // The inner map fetched before clear must end up empty too, so clear has to empty each
        // inner map rather than only drop it.
        assertTrue(inner.isEmpty());
        assertEquals(0, map.size());
        assertTrue(map.getAllValues().isEmpty());
    }
}
