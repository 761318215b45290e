package cc.alvivik.jediw;

import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.Jedis;

/**
 * Writes and reads each kind of value through Jediw against the Redis at 127.0.0.1:6379.
 */
public class Example {
    public static void main(String[] args) {
        Jediw jediw = new Jediw();
        // Start from empty keys, so a second run prints the same.
        try (Jedis jedis = jediw.jedis()) {
            jedis.del("example:string", "example:list", "example:set", "example:map");
        }
        System.out.println("writeString: " + jediw.writeString("example:string", "hello"));
        System.out.println("readString: " + jediw.readString("example:string"));
        System.out.println("addList: " + jediw.addList("example:list", List.of("a", "b", "c")));
        System.out.println("readList: " + jediw.readList("example:list"));
        System.out.println("addSet: " + jediw.addSet("example:set", Set.of("x", "y")));
        System.out.println("readSet: " + jediw.readSet("example:set"));
        System.out.println("addMap: " + jediw.addMap("example:map", Map.of("name", "jediw")));
        System.out.println("readMap: " + jediw.readMap("example:map"));
    }
}
