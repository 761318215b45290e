/*
 * Wraps a Redis server reached through the Jedis client, exposing string, list, set and hash reads
 * and writes by key. Each helper opens its own connection from the stored host and port, runs one
 * command, and closes the connection in a finally block, so no connection is shared between calls.
 * The async variants run the matching blocking helper through CompletableFuture.supplyAsync.
 */
package cc.alvivik.jediw;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.Protocol;

public class Jediw {
    /**
     * Fixed at construction; every call to jedis() builds a connection from this endpoint.
     */
    private final HostAndPort host;

    public Jediw(String host, int port) {
        this.host = new HostAndPort(host, port);
    }

    /**
     * Any part of the address not given falls back to the Jedis Protocol defaults.
     */
    public Jediw(String host) {
        this.host = new HostAndPort(host, Protocol.DEFAULT_PORT);
    }

    public Jediw(int port) {
        this.host = new HostAndPort(Protocol.DEFAULT_HOST, port);
    }

    public Jediw() {
        this.host = new HostAndPort(Protocol.DEFAULT_HOST, Protocol.DEFAULT_PORT);
    }

    /**
     * Returns a new connection on each call; the caller owns it and must close it, as the helpers
     * below do.
     */
    public Jedis jedis() {
        return new Jedis(this.host);
    }

    public String readString(String key) {
        Jedis j = jedis();
        try {
            // Redis answers a missing key with nil, which Jedis returns as null.
            String val = j.get(key);
            return val;
        } finally {
            j.close();
        }
    }

    public String writeString(String key, String value) {
        Jedis j = jedis();
        try {
            // SET overwrites any existing value and answers with a status reply, "OK" on success.
            String val = j.set(key, value);
            return val;
        } finally {
            j.close();
        }
    }

    public CompletableFuture<String> writeStringAsync(String key, String value) {
        // With no executor given, supplyAsync runs on the common ForkJoinPool, and a Redis error
        // completes the future exceptionally.
        return CompletableFuture.supplyAsync(() -> writeString(key, value));
    }

    public List<String> readList(String key, long start, long stop) {
        Jedis j = jedis();
        try {
            List<String> values = j.lrange(key, start, stop);
            return values;
        } finally {
            j.close();
        }
    }

    public List<String> readList(String key) {
        // LRANGE clamps a stop past the end, so a three-element list returns indices 0 to 2.
        return readList(key, 0, Long.MAX_VALUE);
    }

    public Long sizeList(String key) {
        Jedis j = jedis();
        try {
            Long size = j.llen(key);
            return size;
        } finally {
            j.close();
        }
    }

    public Long addList(String key, List<String> items) {
        Jedis j = jedis();
        try {
            // RPUSH appends items in list order and returns the new length, for example 2 after
            // pushing a and b onto a missing key.
            Long length = j.rpush(key, items.toArray(new String[]{}));
            return length;
        } finally {
            j.close();
        }
    }

    public CompletableFuture<Long> addListAsync(String key, List<String> items) {
        return CompletableFuture.supplyAsync(() -> addList(key, items));
    }

    public Set<String> readSet(String key) {
        Jedis j = jedis();
        try {
            Set<String> set = j.smembers(key);
            return set;
        } finally {
            j.close();
        }
    }

    public Long addSet(String key, Set<String> items) {
        Jedis j = jedis();
        try {
            // SADD counts only newly added members: adding a and b to a set holding a returns 1.
            Long added = j.sadd(key, items.toArray(new String[]{}));
            return added;
        } finally {
            j.close();
        }
    }

    public CompletableFuture<Long> addSetAsync(String key, Set<String> items) {
        return CompletableFuture.supplyAsync(() -> addSet(key, items));
    }

    public Map<String, String> readMap(String key) {
        Jedis j = jedis();
        try {
            Map<String, String> map = j.hgetAll(key);
            return map;
        } finally {
            j.close();
        }
    }

    public String readMapField(String key, String field) {
        Jedis j = jedis();
        try {
            String val = j.hget(key, field);
            return val;
        } finally {
            j.close();
        }
    }

    public Set<String> readMapKeys(String key) {
        Jedis j = jedis();
        try {
            Set<String> keys = j.hkeys(key);
            return keys;
        } finally {
            j.close();
        }
    }

    public List<String> readMapValues(String key) {
        Jedis j = jedis();
        try {
            List<String> vals = j.hvals(key);
            return vals;
        } finally {
            j.close();
        }
    }

    public Long addMap(String key, Map<String, String> map) {
        Jedis j = jedis();
        try {
            // HSET returns the number of new fields; fields that already existed are updated but
            // not counted.
            Long added = j.hset(key, map);
            return added;
        } finally {
            j.close();
        }
    }

    public CompletableFuture<Long> addMapAsync(String key, Map<String, String> map) {
        return CompletableFuture.supplyAsync(() -> addMap(key, map));
    }
}
