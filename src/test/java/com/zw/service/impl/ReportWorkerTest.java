/*
 * Runs ReportWorker against the Redis Sentinel and an HBase mini cluster. It checks that config is
 * read only for vehicles that have one, and that scans return only one vehicle's rows inside
 * [start, end). It also checks that beforeEach caches the current vehicle alone, that unknown
 * tables are skipped, and that the "work" parameter changes the columns read. Rows are written
 * once in startServers, and every test reads that same data.
 */
package com.zw.service.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zw.TestServers;
import com.zw.migration.PutCustom;
import com.zw.platform.domain.basicinfo.MonitorInfo;
import com.zw.service.conf.ConfKeys;
import com.zw.service.entity.GatherMeta;
import com.zw.service.entity.PeopleScheduledInfo;
import com.zw.service.util.RedisUtil;
import com.zw.util.HbaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.hadoop.hbase.HBaseTestingUtility;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReportWorkerTest {
    private static final String POS = ConfKeys.ORIGINAL_HBASE_TABLE_POSITIONAL;
    private static final String ALARM = ConfKeys.ORIGINAL_HBASE_TABLE_ALARM_HANDLE;
    /**
     * Epoch seconds. The window below is [T0, T1), one hour long.
     */
    private static final int T0 = 1600000000;
    private static final int T1 = T0 + 3600;
    private static final GatherMeta WINDOW = new GatherMeta(T0, T1);
    private static final UUID A = UUID.fromString("0f9d2c4e-6a1b-4c3d-8e5f-102030405060");
    private static final UUID B = UUID.fromString("8a7b6c5d-4e3f-4a1b-9c8d-7e6f5a4b3c2d");

    private static HBaseTestingUtility hbase;
    private static HbaseHelper helper;

    @BeforeClass
    public static void startServers() throws Exception {
        TestServers.connectRedis();
        hbase = TestServers.startHBase();
        helper = new HbaseHelper(hbase.getConfiguration());
        // Vehicle A's position rows straddle both edges. Only T0 and T0+60 lie in [T0, T1), so
        // T0-1 and T1 must be excluded.
        for (int t : new int[] {T0 - 1, T0, T0 + 60, T1}) {
            write(POS, A, t);
        }
        // Alarm keys hold milliseconds, so T1-1 (that is, T1*1000-1000) is inside the window while
        // T1 is not.
        for (int t : new int[] {T0 - 1, T0, T1 - 1, T1}) {
            write(ALARM, A, t);
        }
        // Vehicle B has one row per table. These check that a scan of A never returns B's rows,
        // and give the cache test a second vehicle.
        write(POS, B, T0 + 30);
        write(ALARM, B, T0 + 30);
    }

    @AfterClass
    public static void stopServers() throws Exception {
        hbase.shutdownMiniCluster();
    }

    private static void write(String table, UUID vcId, int seconds) throws Exception {
        PutCustom put = TestServers.row(table, vcId, seconds);
        byte[] family = ConfKeys.COLUMN_FAMILY;
        if (POS.equals(table)) {
            // The seconds value is also used as the cell timestamp.
            put.addColumn(put, family, ConfKeys.POSITIONAL_SPEED, seconds, Bytes.toBytes("60"));
            put.addColumn(put, family, ConfKeys.POSITIONAL_WORK_STATUS, seconds, Bytes.toBytes("1"));
            put.addColumn(put, family, ConfKeys.POSITIONAL_CHECK_DATA_ONE, seconds, Bytes.toBytes("9"));
        } else {
            put.addColumn(put, family, ConfKeys.ALARM_HANDLE_SPEED, seconds, Bytes.toBytes("80"));
        }
        try (Table t = hbase.getConnection().getTable(TableName.valueOf(table))) {
            t.put(put);
        }
    }

    /**
     * The anonymous subclass exists only to satisfy handle. Each call gives a fresh worker with an
     * empty cache that shares one HbaseHelper.
     */
    private static ReportWorker worker() {
        ReportWorker worker = new ReportWorker() {
            @Override
            public boolean handle(PeopleScheduledInfo peopleScheduledInfo, byte[] vcIdBytes) {
                return false;
            }
        };
        worker.hbaseHelper = helper;
        return worker;
    }

    /**
     * Keys are compared as toStringBinary text, so a failed assertion prints readable keys rather
     * than array identities.
     */
    private static List<String> rows(List<Result> results) {
        List<String> keys = new ArrayList<>();
        for (Result result : results) {
            keys.add(Bytes.toStringBinary(result.getRow()));
        }
        return keys;
    }

    /**
     * Expected keys are built with the same TestServers.row as the writes, so seconds versus
     * milliseconds match each table.
     */
    private static List<String> keys(String table, UUID vcId, int... seconds) {
        List<String> keys = new ArrayList<>();
        for (int t : seconds) {
            keys.add(Bytes.toStringBinary(TestServers.row(table, vcId, t).getRow()));
        }
        return keys;
    }

    @Test
    public void readsConfigOfVehiclesThatHaveOne() throws Exception {
        String full = "11111111-1111-1111-1111-111111111111";
        String partial = "22222222-2222-2222-2222-222222222222";
        String none = "33333333-3333-3333-3333-333333333333";
        // Sets every config field. plateColor 2 must come back as 黄色, and vehicleType must win
        // over typeName.
        JSONObject json = new JSONObject().put("carLicense", "京A12345").put("assignmentName", "一组")
            .put("plateColor", 2).put("vehicleType", "货车").put("typeName", "普通").put("monitorType", 0)
            .put("professionalNames", "张三").put("groupId", "g1").put("groupName", "车队").put("province", "北京");
        RedisUtil.set(full + ConfKeys.MILEAGE_CONFIRM_STUFFIX, 600, json.toString(), 10);
        // The partial config has an unknown plate colour code 7, which gives "". Its typeName is
        // used as vehicleType because vehicleType is absent.
        json = new JSONObject().put("carLicense", "京B00001").put("plateColor", 7).put("typeName", "普通");
        RedisUtil.set(partial + ConfKeys.MILEAGE_CONFIRM_STUFFIX, 600, json.toString(), 10);
        // Deleting the key guarantees the third vehicle has no config, even if an earlier run left
        // one.
        RedisUtil.del(none + ConfKeys.MILEAGE_CONFIRM_STUFFIX, 10);

        Map<String, byte[]> vcIds = new LinkedHashMap<>();
        for (String id : Arrays.asList(full, partial, none)) {
            vcIds.put(id, TestServers.vcIdBytes(UUID.fromString(id)));
        }
        Map<String, MonitorInfo> config = ReportWorker.readConfigFromRedis(vcIds);

        // The vehicle without config is left out of the map, not mapped to null.
        assertEquals(new HashSet<>(Arrays.asList(full, partial)), config.keySet());
        MonitorInfo info = config.get(full);
        assertEquals("京A12345", info.getMonitorName());
        assertEquals("一组", info.getAssignmentName());
        assertEquals("黄色", info.getPlateColorName());
        assertEquals("货车", info.getVehicleType());
        assertEquals(Integer.valueOf(0), info.getMonitorType());
        assertEquals("张三", info.getProfessionalsName());
        assertEquals("g1", info.getGroupId());
        assertEquals("车队", info.getGroupName());
        assertEquals("北京", info.getProvince());
        info = config.get(partial);
        assertEquals("京B00001", info.getMonitorName());
        assertEquals("", info.getPlateColorName());
        assertEquals("普通", info.getVehicleType());
        assertNull(info.getMonitorType());
        assertNull(info.getProvince());
    }

    /**
     * An empty id map is not read as an empty result: it must throw.
     */
    @Test(expected = Exception.class)
    public void readingNoVehiclesIsAFailedRead() throws Exception {
        ReportWorker.readConfigFromRedis(Collections.<String, byte[]>emptyMap());
    }

    @Test
    public void scansOnlyTheVehiclesRowsInTheWindow() throws Exception {
        ReportWorker worker = worker();
        Map<String, List<Result>> data = worker.beforeEach(TestServers.vcIdBytes(A), WINDOW);
        assertEquals(new HashSet<>(Arrays.asList(POS, ALARM)), data.keySet());
        assertEquals(keys(POS, A, T0, T0 + 60), rows(data.get(POS)));
        assertEquals(keys(ALARM, A, T0, T1 - 1), rows(data.get(ALARM)));
        Result row = data.get(POS).get(0);
        assertArrayEquals(Bytes.toBytes("9"), row.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_CHECK_DATA_ONE));
        // The default scan returns CHECK_DATA_ONE but not WORK_STATUS.
        assertFalse(row.containsColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_WORK_STATUS));
    }

    @Test
    public void cachesOnlyTheCurrentVehicle() throws Exception {
        ReportWorker worker = worker();
        Map<String, List<Result>> first = worker.beforeEach(TestServers.vcIdBytes(A), WINDOW);
        // Asking again for vehicle A with a different window returns the same map object. The
        // cache is keyed by vehicle only, and the window is ignored.
        assertSame(first, worker.beforeEach(TestServers.vcIdBytes(A), new GatherMeta(0, 1)));

        Map<String, List<Result>> other = worker.beforeEach(TestServers.vcIdBytes(B), WINDOW);
        assertEquals(keys(POS, B, T0 + 30), rows(other.get(POS)));
        // Switching to B drops A's entry, so the cache holds only B's id as a UUID string.
        assertEquals(Collections.singleton(B.toString()), worker.cachingData.keySet());
    }

    @Test
    public void skipsAnUnknownTable() throws Exception {
        // A table that does not exist is left out of the result rather than failing the scan.
        Map<String, List<Result>> data = worker().scan(TestServers.vcIdBytes(A), WINDOW, new String[] {POS, "NO_SUCH"});
        assertEquals(Collections.singleton(POS), data.keySet());
    }

    @Test
    public void scanWithParameterReadsWorkStatusNotCheckData() throws Exception {
        // With "work", the rows and windows stay the same, but WORK_STATUS replaces CHECK_DATA_ONE
        // and SPEED is still read.
        Map<String, List<Result>> data = worker().beforeEach(TestServers.vcIdBytes(A), WINDOW,
            ConfKeys.HBASE_ORIGINAL_TABLES, "work");
        assertEquals(keys(POS, A, T0, T0 + 60), rows(data.get(POS)));
        assertEquals(keys(ALARM, A, T0, T1 - 1), rows(data.get(ALARM)));
        Result row = data.get(POS).get(0);
        assertArrayEquals(Bytes.toBytes("1"), row.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_WORK_STATUS));
        assertFalse(row.containsColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_CHECK_DATA_ONE));
        assertTrue(row.containsColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_SPEED));
    }
}
