package com.zw;

import com.zw.conf.GatherKeys;
import com.zw.migration.PutCustom;
import com.zw.service.conf.ConfKeys;
import com.zw.service.entity.PhType;
import com.zw.service.util.PhTypeUtil;
import com.zw.service.util.RedisUtil;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.apache.hadoop.hbase.HBaseTestingUtility;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.util.Bytes;

/**
 * Joins tests and the example to the Redis Sentinel of scripts/redis-up.sh and to an HBase mini
 * cluster, and builds row keys as the gather tables hold them.
 */
public class TestServers {

    public static void connectRedis() throws Exception {
        // pom.xml passes these, defaulting to what scripts/redis-up.sh starts
        RedisUtil.initConf(System.getProperty(GatherKeys.REDIS_HOSTS), System.getProperty(GatherKeys.REDIS_PWD));
        RedisUtil.poolInit();
    }

    /** A mini cluster with the tables POSITIONAL and ALARM_HANDLE, family "0". */
    public static HBaseTestingUtility startHBase() throws Exception {
        HBaseTestingUtility util = new HBaseTestingUtility();
        util.startMiniCluster();
        for (String table : ConfKeys.HBASE_ORIGINAL_TABLES) {
            util.createTable(TableName.valueOf(table), ConfKeys.COLUMN_FAMILY);
        }
        return util;
    }

    public static byte[] vcIdBytes(UUID vcId) {
        return ByteBuffer.allocate(16).putLong(vcId.getMostSignificantBits())
            .putLong(vcId.getLeastSignificantBits()).array();
    }

    /** POSITIONAL keys on seconds, ALARM_HANDLE on milliseconds. */
    public static PutCustom row(String table, UUID vcId, int seconds) {
        byte[] time = ConfKeys.ORIGINAL_HBASE_TABLE_POSITIONAL.equals(table)
            ? PhTypeUtil.toBytes(seconds, PhType.INTEGER) : PhTypeUtil.toBytes(1000L * seconds, PhType.BIGINT);
        return new PutCustom(Bytes.add(vcIdBytes(vcId), time));
    }
}
