package cc.alvivik.jediw;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;

/**
 * Each call opens its own connection to host and closes it, so an instance holds no connection
 * between calls.
 */
public class Jediw {
    private final HostAndPort host;

    public Jediw(String host, int port) {
        this.host = new HostAndPort(host, port);
    }

    public Jediw(String host) {
        this.host = new HostAndPort(host, 6379);
    }

    public Jediw(int port) {
        this.host = new HostAndPort("127.0.0.1", port);
    }

    public Jediw() {
        this.host = new HostAndPort("127.0.0.1", 6379);
    }

    /**
     * The caller owns the returned connection and must close it.
     */
    public Jedis jedis() {
        return new Jedis(this.host);
    }

    public String readString(String key) {
        Jedis j = jedis();
        String val = j.get(key);
        j.close();
        return val;
    }

    public String writeString(String key, String value) {
        Jedis j = jedis();
        String val = j.set(key, value);
        j.close();
        return val;
    }

    public CompletableFuture<String> writeStringAsync(String key, String value) {
        // With no executor given, this runs on the common ForkJoinPool.
        return CompletableFuture.supplyAsync(() -> Jediw.this.writeString(key, value));
    }

    public List<String> readList(String key, long start, long stop) {
        Jedis j = jedis();
        List<String> values = j.lrange(key, start, stop);
        j.close();
        return values;
    }

    public List<String> readList(String key) {
        // Redis clamps a stop of Long.MAX_VALUE to the last element, so this reads the whole list.
        // A missing key gives an empty list.
        return readList(key, 0, Long.MAX_VALUE);
    }

    public Long sizeList(String key) {
        Jedis j = jedis();
        Long values = j.llen(key);
        j.close();
        return values;
    }

    public Long addList(String key, List<String> items) {
        Jedis j = jedis();
        // RPUSH returns the list length after the push, not the number pushed. Redis rejects an
        // empty items list.
        Long added = j.rpush(key, items.toArray(new String[]{}));
        j.close();
        return added;
    }

    public CompletableFuture<Long> addListAsync(String key, List<String> items) {
        return CompletableFuture.supplyAsync(() -> Jediw.this.addList(key, items));
    }

    public Set<String> readSet(String key) {
        Jedis j = jedis();
        Set<String> set = j.smembers(key);
        j.close();
        return set;
    }

    public Long addSet(String key, Set<String> items) {
        Jedis j = jedis();
        // Members already in the set are not counted.
        Long added = j.sadd(key, items.toArray(new String[]{}));
        j.close();
        return added;
    }

    public CompletableFuture<Long> addSetAsync(String key, Set<String> items) {
        return CompletableFuture.supplyAsync(() -> Jediw.this.addSet(key, items));
    }

    public Map<String, String> readMap(String key) {
        Jedis j = jedis();
        Map<String, String> map = j.hgetAll(key);
        j.close();
        return map;
    }

    public String readMapField(String key, String field) {
        Jedis j = jedis();
        String val = j.hget(key, field);
        j.close();
        return val;
    }

    public Set<String> readMapKeys(String key) {
        Jedis j = jedis();
        Set<String> keys = j.hkeys(key);
        j.close();
        return keys;
    }

    public List<String> readMapValues(String key) {
        Jedis j = jedis();
        List<String> vals = j.hvals(key);
        j.close();
        return vals;
    }

    public Long addMap(String key, Map<String, String> map) {
        Jedis j = jedis();
        // Only new fields are counted; overwritten fields add nothing. Redis rejects an empty map.
        Long added = j.hset(key, map);
        j.close();
        return added;
    }

    public CompletableFuture<Long> addMapAsync(String key, Map<String, String> map) {
        return CompletableFuture.supplyAsync(() -> Jediw.this.addMap(key, map));
    }
}
