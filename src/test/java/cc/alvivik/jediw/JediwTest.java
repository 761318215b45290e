package cc.alvivik.jediw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisDataException;

/**
 * Needs the Redis at 127.0.0.1:6379.
 */
public class JediwTest {
    private final Jediw jediw = new Jediw();

    @Before
    public void deleteKeys() {
        try (Jedis j = jediw.jedis()) {
            j.del("test:string", "test:list", "test:set", "test:map");
        }
    }

    @Test
    public void connectionReadsWhatAnotherWrote() {
        jediw.writeString("test:string", "a");
        // A second Jediw given an explicit host and port sees the value written through the
        // no-argument one.
        try (Jedis j = new Jediw("127.0.0.1", 6379).jedis()) {
            assertEquals("a", j.get("test:string"));
        }
    }

    @Test
    public void strings() throws Exception {
        assertEquals("OK", jediw.writeString("test:string", "a"));
        assertEquals("a", jediw.readString("test:string"));
        assertEquals("OK", jediw.writeStringAsync("test:string", "b").get());
        assertEquals("b", jediw.readString("test:string"));
    }

    @Test
    public void lists() throws Exception {
        // Expected results are list lengths after each push: 2, then 3 once c is added. The order
        // a, b, c shows that items are appended at the tail.
        assertEquals(Long.valueOf(2), jediw.addList("test:list", List.of("a", "b")));
        assertEquals(Long.valueOf(3), jediw.addListAsync("test:list", List.of("c")).get());
        assertEquals(List.of("a", "b", "c"), jediw.readList("test:list"));
        // Both bounds are inclusive, so the range 1 to 2 yields b and c.
        assertEquals(List.of("b", "c"), jediw.readList("test:list", 1, 2));
        assertEquals(Long.valueOf(3), jediw.sizeList("test:list"));
    }

    @Test
    public void sets() throws Exception {
        assertEquals(Long.valueOf(2), jediw.addSet("test:set", Set.of("a", "b")));
        // Only members not already present are counted: b exists, so only c adds 1.
        assertEquals(Long.valueOf(1), jediw.addSetAsync("test:set", Set.of("b", "c")).get());
        assertEquals(Set.of("a", "b", "c"), jediw.readSet("test:set"));
    }

    @Test
    public void maps() throws Exception {
        assertEquals(Long.valueOf(2), jediw.addMap("test:map", Map.of("f", "1", "g", "2")));
        // Only new fields are counted, so h gives 1. The existing field g is still overwritten
        // with 3.
        assertEquals(Long.valueOf(1), jediw.addMapAsync("test:map", Map.of("g", "3", "h", "4")).get());
        assertEquals(Map.of("f", "1", "g", "3", "h", "4"), jediw.readMap("test:map"));
        assertEquals("3", jediw.readMapField("test:map", "g"));
        assertEquals(Set.of("f", "g", "h"), jediw.readMapKeys("test:map"));
        // Values are compared as a set because their order is not fixed.
        assertEquals(Set.of("1", "3", "4"), new HashSet<>(jediw.readMapValues("test:map")));
    }

    @Test
    public void missingKeysGiveNullOrEmpty() {
        assertNull(jediw.readString("test:string"));
        assertNull(jediw.readMapField("test:map", "f"));
        assertEquals(List.of(), jediw.readList("test:list"));
        assertEquals(Long.valueOf(0), jediw.sizeList("test:list"));
    }

    @Test
    public void refusedCallsCloseTheirConnection() {
        List<Jedis> opened = new ArrayList<>();
        // Records every connection the wrapper methods open through jedis(), so their state can be
        // checked afterwards.
        Jediw recording = new Jediw() {
            @Override
            public Jedis jedis() {
                Jedis j = super.jedis();
                opened.add(j);
                return j;
            }
        };
        // Makes test:list a list, so reading it as a string at 128 fails with a wrong-type error.
        recording.addList("test:list", List.of("a"));
        assertThrows(JedisDataException.class, () -> recording.addList("test:list", List.of()));
        assertThrows(JedisDataException.class, () -> recording.addSet("test:set", Set.of()));
        assertThrows(JedisDataException.class, () -> recording.addMap("test:map", Map.of()));
        assertThrows(JedisDataException.class, () -> recording.readString("test:list"));
        // Every recorded connection, the successful one included, must be disconnected.
        for (Jedis j : opened) {
            assertFalse(j.isConnected());
        }
    }
}
