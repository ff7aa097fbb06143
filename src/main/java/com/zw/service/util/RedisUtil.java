/*
 * Keeps one shared Redis sentinel connection pool in static state, plus helpers that borrow a
 * connection, select a database index, run one command or a pipeline, and close the connection in
 * finally. initConf must store the sentinel hosts and password before the pool is first built,
 * because initialPool reads them. Each data method gets its connection through getJedis, which
 * builds the pool on first use. The data methods catch and log every failure, then give back null
 * or false or do nothing, so callers never see the exception.
 */
package com.zw.service.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisSentinelPool;
import redis.clients.jedis.Pipeline;

/**
 * @Description Redis工具类
 */
public class RedisUtil {

    /**
     * Comma-separated sentinel addresses, split in initialPool.
     */
    public static String hosts = null;
    public static String password = null;
    /**
     * Host from the last three-argument initConf call. It starts empty, so the first non-empty
     * newHost always replaces the stored settings.
     */
    public static String nowHost = "";

    /**
     * Volatile because getJedis reads it without a lock, while the synchronized init methods
     * assign it.
     */
    private static volatile JedisSentinelPool jedisPool = null;

    private static Logger log = LoggerFactory.getLogger(RedisUtil.class);

    /**
     * The first values win: once both hosts and password are set, later calls change nothing.
     */
    public static synchronized void initConf(String hosts, String password) {
        if (RedisUtil.hosts == null || RedisUtil.password == null) {
            RedisUtil.hosts = hosts;
            RedisUtil.password = password;
        }
    }

    /**
     * Settings are also replaced when newHost differs from nowHost, for example "a" to "b". The
     * pool itself is only rebuilt by poolInit(host).
     */
    public static synchronized void initConf(String hosts, String password, String newHost) {
        if (RedisUtil.hosts == null || RedisUtil.password == null|| !nowHost.equals(newHost)) {
            RedisUtil.hosts = hosts;
            RedisUtil.password = password;
            nowHost = newHost;
        }
    }


    /**
     * Pool limits: at most 100 connections, 50 idle, and a 10000 ms wait for a free connection
     * before an exception. Each connection is pinged when borrowed.
     */
    public static void initialPool() throws Exception {
        int maxActive = 100;
        int maxIdle = 50;
        int maxWait = 10000;
        try {
            JedisPoolConfig config = new JedisPoolConfig();// Jedis池配置
            config.setMaxTotal(maxActive);// 对象最大数量
            config.setMaxIdle(maxIdle);
            config.setMaxWaitMillis(maxWait);// 获取连接的最大等待毫秒数(如果设置为阻塞时BlockWhenExhausted),如果超时就抛异常
            config.setTestOnBorrow(true);// 在从池中取出对象前是否做可用的检测,及Ping返回是否是Pong
            Set<String> sentinelSet = new HashSet<>();
            // A sentinel address listed twice ends up once in the set.
            Collections.addAll(sentinelSet, hosts.split(","));
            // "mymaster" is the master name the sentinels are asked to resolve.
            jedisPool = new JedisSentinelPool("mymaster", sentinelSet, config, password);
        } catch (Exception e) {
            throw new Exception("First create JedisPool error : ", e);
        }
    }


    /**
     * Compares the requested host with the master host the sentinels report now. On a mismatch the
     * old pool is closed, so poolInit sees it closed and builds a new one. With no pool yet, it
     * simply builds one.
     */
    public static synchronized void poolInit(String host) throws Exception{
        if (Objects.nonNull(jedisPool)) {
            String oldHost = jedisPool.getCurrentHostMaster().getHost();
            if (!host.equals(oldHost)) {
                jedisPool.close();
                log.info("Redis旧集群地址{}切换为新集群地址{}",oldHost,host);
            }
        }
        poolInit();
    }

    public static synchronized void poolInit() throws Exception {
        // Rebuilds the pool only when it is missing or closed.
        if (Objects.isNull(jedisPool) || jedisPool.isClosed()) {
            initialPool();
        }
    }

    /**
     * The null check here takes no lock, and poolInit checks again under the lock. If borrowing or
     * select fails, the connection is closed and null is returned, so callers get null instead of
     * an exception.
     */
    public static Jedis getJedis(int dbIndex) throws Exception {
        if (jedisPool == null) {
            poolInit();
        }
        Jedis jedis = null;
        try {
            if (jedisPool != null) {
                jedis = jedisPool.getResource();
                jedis.select(dbIndex);
            }
        } catch (Exception e) {
            log.error("Get jedis error : " + e);
            returnResource(jedis);
            jedis = null;
        }
        return jedis;
    }

    /**
     * 根据KEY获取Redis中的value
     */
    public static String get(String key, int dbIndex) {
        Jedis jedis = null;
        String result = null;
        try {
            jedis = getJedis(dbIndex);
            // A missing key returns null without a GET call, and finally still closes the
            // connection.
            if (jedis != null && jedis.exists(key)) {
                result = jedis.get(key);
            } else {
                return null;
            }
        } catch (Exception e) {
            log.error("Set key error : " + e);
        } finally {
            returnResource(jedis);
        }
        return result;
    }

    public static List<String> getList(Collection<String> key, int dbIndex) {
        Jedis jedis = null;
        List<String> result = null;
        try {
            jedis = getJedis(dbIndex);
            // A null or empty key collection gives null, not an empty list. MGET returns values in
            // key order, with null for each missing key.
            if (jedis != null && key != null && key.size() > 0) {
                String[] keys = new String[key.size()];
                result = jedis.mget(key.toArray(keys));
            }
        } catch (Exception e) {
            log.error("Set key error : " + e);
        } finally {
            returnResource(jedis);
        }
        return result;
    }

    /**
     * 将value值以key存入Reids中，并设置过期时间
     *
     * @param key
     * @param seconds
     * @param value
     * @param dbIndex
     */
    public static void set(String key, int seconds, String value, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            // A null or empty value is stored as "", and setex expires the key after the given
            // seconds.
            value = StringUtils.isNotEmpty(value) ? value : "";
            jedis.setex(key, seconds, value);
        } catch (Exception e) {
            log.error("Set keyex error : " + e);
        } finally {
            returnResource(jedis);
        }
    }

    public static String buildKey(String userId, String tableName, String type) {
        // Commas in userId become underscores, so ("1,2", "t", "x") gives "1_2_t_x".
        return userId.replace(",", "_") + "_" + tableName + "_" + type;
    }

    /**
     * 通过KEY判断Redis中是否存在对应的value
     *
     * @param key
     * @param dbIndex
     * @return boolean
     */
    public static boolean isContainsKey(String key, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            if (jedis != null && jedis.exists(key)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            log.error("Set key error : " + e);
        } finally {
            returnResource(jedis);
        }
        return false;
    }

    public static void delSet(Set<String> set, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            // The DEL commands are queued and sent together at sync, which saves a round trip per
            // key.
            Pipeline pl = jedis.pipelined();
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {
                String keyStr = it.next();
                pl.del(keyStr);
            }
            pl.sync();
        } catch (Exception e) {
            log.error("delSet an error", e);
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * 通过KEY删除Redis中对应的value
     *
     * @param key
     * @param dbIndex
     */
    public static void del(String key, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            // The key is only deleted after an EXISTS check says it is there.
            if (jedis.exists(key)) {
                jedis.del(key);
            }
        } catch (Exception e) {
            log.error("delSet an error", e);
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * 将Jedis对象返回给JedisPool中
     *
     * @param jedis
     */
    public static void returnResource(final Jedis jedis) {
        // For a pooled Jedis, close hands the connection back to its pool instead of dropping it.
        if (jedis != null) {
            jedis.close();
        }
    }

    public static void delSRemove(String deleteKey, Set<String> monitorIdList, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            Pipeline pipeline = jedis.pipelined();
            // Removes each id from the set stored at deleteKey, all in one pipeline.
            monitorIdList.forEach(monitorId -> {
                pipeline.srem(deleteKey, monitorId);
            });
            pipeline.sync();
        } catch (Exception e) {
            log.error("删除SET集合中的值异常", e);
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * 将value值以key存入Reids的hash中
     */
    public static void hset(String key, String field, String value, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            // A null or empty value is written to the hash field as "".
            value = StringUtils.isNotEmpty(value) ? value : "";
            jedis.hset(key, field, value);
        } catch (Exception e) {
            log.error("Set keyex error : " + e);
        } finally {
            returnResource(jedis);
        }
    }


}
