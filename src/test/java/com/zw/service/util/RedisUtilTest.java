/*
 * Covers RedisUtil against the Sentinel that TestServers connects to. It checks that connections
 * reach the current master with the chosen db, and that poolInit rebuilds the pool only when the
 * reported master differs. It checks that initConf keeps its first settings unless given a new
 * host. It also covers the string, list, hash and set helpers, including null values, missing keys
 * and a db that cannot be selected.
 */
package com.zw.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zw.TestServers;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisSentinelPool;

public class RedisUtilTest {
    /**
     * Test keys go to db 3, apart from db 10, which holds vehicle config.
     */
    private static final int DB = 3;

    @BeforeClass
    public static void connect() throws Exception {
        TestServers.connectRedis();
    }

    /**
     * The pool is a private static field, so reflection reads it to compare identities before and
     * after poolInit.
     */
    private static JedisSentinelPool pool() throws Exception {
        Field field = RedisUtil.class.getDeclaredField("jedisPool");
        field.setAccessible(true);
        return (JedisSentinelPool) field.get(null);
    }

    @Test
    public void connectsThroughSentinelToTheMasterWithThePassword() throws Exception {
        HostAndPort master;
        // The first comma-separated host is a sentinel. It is asked where the master named
        // "mymaster" is, so the port can be compared with RedisUtil's connection.
        try (Jedis sentinel = new Jedis(HostAndPort.from(RedisUtil.hosts.split(",")[0]))) {
            List<String> addr = sentinel.sentinelGetMasterAddrByName("mymaster");
            master = new HostAndPort(addr.get(0), Integer.parseInt(addr.get(1)));
        }
        try (Jedis jedis = RedisUtil.getJedis(DB)) {
            assertEquals("PONG", jedis.ping());
            assertEquals(master.getPort(), jedis.getClient().getPort());
            assertEquals(DB, jedis.getDB());
        }
    }

    @Test
    public void poolInitKeepsThePoolOfTheReportedMasterAndRebuildsOnAnother() throws Exception {
        JedisSentinelPool first = pool();
        String master = first.getCurrentHostMaster().getHost();
        // Naming the host the pool already uses as master keeps the same pool object.
        RedisUtil.poolInit(master);
        assertSame(first, pool());

        // An unknown host closes the old pool and builds a new one, which must still answer PING.
        RedisUtil.poolInit("old-master.invalid");
        assertTrue(first.isClosed());
        assertNotSame(first, pool());
        try (Jedis jedis = RedisUtil.getJedis(DB)) {
            assertEquals("PONG", jedis.ping());
        }
    }

    @Test
    public void initConfKeepsTheFirstSettingsUnlessTheHostChanges() {
        String hosts = RedisUtil.hosts;
        String password = RedisUtil.password;
        String nowHost = RedisUtil.nowHost;
        try {
            // hosts is cleared so the next call counts as the first. The second two-argument call
            // is then ignored, leaving "a:1" and "pa".
            RedisUtil.hosts = null;
            RedisUtil.initConf("a:1", "pa");
            RedisUtil.initConf("b:2", "pb");
            assertEquals("a:1", RedisUtil.hosts);
            assertEquals("pa", RedisUtil.password);

            // A three-argument call with a new host replaces the settings. A repeat with the same
            // host "host-b" leaves them unchanged.
            RedisUtil.initConf("b:2", "pb", "host-b");
            assertEquals("b:2", RedisUtil.hosts);
            assertEquals("host-b", RedisUtil.nowHost);
            RedisUtil.initConf("c:3", "pc", "host-b");
            assertEquals("b:2", RedisUtil.hosts);
            assertEquals("pb", RedisUtil.password);
        } finally {
            // The static settings are restored so the other tests still reach the real Sentinel.
            RedisUtil.hosts = hosts;
            RedisUtil.password = password;
            RedisUtil.nowHost = nowHost;
        }
    }

    @Test
    public void setGetAndDelete() throws Exception {
        RedisUtil.set("k1", 100, "v1", DB);
        // A null value is stored as "", which differs from a missing key, where get returns null.
        RedisUtil.set("k2", 100, null, DB);
        assertEquals("v1", RedisUtil.get("k1", DB));
        assertEquals("", RedisUtil.get("k2", DB));
        assertNull(RedisUtil.get("missing", DB));
        try (Jedis jedis = RedisUtil.getJedis(DB)) {
            long ttl = jedis.ttl("k1");
            assertTrue(ttl > 0 && ttl <= 100);
        }
        assertTrue(RedisUtil.isContainsKey("k1", DB));
        assertFalse(RedisUtil.isContainsKey("missing", DB));

        // Values come back in key order, with null where a key is missing. An empty key list gives
        // null, not an empty list.
        assertEquals(Arrays.asList("", null, "v1"), RedisUtil.getList(Arrays.asList("k2", "missing", "k1"), DB));
        assertNull(RedisUtil.getList(Collections.emptyList(), DB));

        RedisUtil.del("k1", DB);
        assertFalse(RedisUtil.isContainsKey("k1", DB));
        RedisUtil.set("k3", 100, "v3", DB);
        RedisUtil.delSet(new HashSet<>(Arrays.asList("k2", "k3")), DB);
        // After delSet removes k2 and k3, both read back as missing.
        assertNull(RedisUtil.getList(Arrays.asList("k2", "k3"), DB).get(1));
        assertFalse(RedisUtil.isContainsKey("k2", DB));
    }

    @Test
    public void aDatabaseThatCannotBeSelectedGivesNoConnection() throws Exception {
        // db 0 is written to, so a read from db 16 can only be null because the db cannot be
        // selected, not because the key is absent.
        try (Jedis jedis = RedisUtil.getJedis(0)) {
            jedis.set("db0-only", "v");
        }
        // With Redis's default of 16 databases, 0 to 15, selecting 16 fails, and getJedis returns
        // null rather than throwing.
        assertNull(RedisUtil.getJedis(16));
        assertNull(RedisUtil.get("db0-only", 16));
    }

    @Test
    public void hashesAndSets() throws Exception {
        RedisUtil.hset("h", "f", "v", DB);
        // As with set, a null hash value is stored as "".
        RedisUtil.hset("h", "empty", null, DB);
        try (Jedis jedis = RedisUtil.getJedis(DB)) {
            assertEquals("v", jedis.hget("h", "f"));
            assertEquals("", jedis.hget("h", "empty"));
            jedis.del("s");
            jedis.sadd("s", "m1", "m2", "m3");
        }
        RedisUtil.delSRemove("s", new HashSet<>(Arrays.asList("m1", "m3")), DB);
        try (Jedis jedis = RedisUtil.getJedis(DB)) {
            assertEquals(Collections.singleton("m2"), jedis.smembers("s"));
        }
        // buildKey joins its parts with "_" and turns commas in the first part into "_". So "1,2",
        // "t" and "x" give "1_2_t_x".
        assertEquals("1_2_t_x", RedisUtil.buildKey("1,2", "t", "x"));
    }
}
