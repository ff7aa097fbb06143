/*
 * Runs the caller's side against live servers. It writes two vehicles' JSON configs to Redis db 10
 * and reads them back as MonitorInfo. It then writes three rows per vehicle into each gather table
 * of an HBase mini cluster and reads one hour of them back through beforeEach. For each row it
 * prints the plate and speed, and whether the speed parses as a number.
 */
package com.zw.example;

import com.zw.TestServers;
import com.zw.migration.PutCustom;
import com.zw.platform.domain.basicinfo.MonitorInfo;
import com.zw.service.conf.ConfKeys;
import com.zw.service.entity.GatherMeta;
import com.zw.service.entity.PeopleScheduledInfo;
import com.zw.service.entity.PhType;
import com.zw.service.impl.ReportWorker;
import com.zw.service.util.NumberUtil;
import com.zw.service.util.RedisUtil;
import com.zw.util.HbaseHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.hadoop.hbase.HBaseTestingUtility;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;

/**
 * The caller's part in short: reads two vehicles' config from Redis db 10, then their rows of one
 * hour from an HBase mini cluster through a minimal ReportWorker.
 */
public class ReportWorkerExample extends ReportWorker {

    /**
     * ReportWorker builds no HbaseHelper in the shown code, so the field is set directly before
     * any scan.
     */
    ReportWorkerExample(HbaseHelper hbaseHelper) {
        this.hbaseHelper = hbaseHelper;
    }

    /**
     * Never called in this example; it exists only because ReportWorker requires it.
     */
    @Override
    public boolean handle(PeopleScheduledInfo peopleScheduledInfo, byte[] vcIdBytes) {
        return false;
    }

    public static void main(String[] args) throws Exception {
        TestServers.connectRedis();
        Map<String, byte[]> vcIds = new LinkedHashMap<>();
        // The first config has vehicleType; the second has only typeName, which ReportWorker uses
        // as vehicleType in its place. Plate colour 1 maps to 蓝色 and 2 maps to 黄色.
        String[] configs = {
            "{\"carLicense\":\"京A12345\",\"plateColor\":1,\"vehicleType\":\"货车\",\"groupName\":\"一队\"}",
            "{\"carLicense\":\"沪B67890\",\"plateColor\":2,\"typeName\":\"客运\",\"province\":\"上海\"}"};
        for (String config : configs) {
            UUID vcId = UUID.randomUUID();
            vcIds.put(vcId.toString(), TestServers.vcIdBytes(vcId));
            // The key is the vehicle id plus the suffix, with a TTL of 3600 seconds, in db 10,
            // where readConfigFromRedis looks.
            RedisUtil.set(vcId + ConfKeys.MILEAGE_CONFIRM_STUFFIX, 3600, config, 10);
        }
        Map<String, MonitorInfo> monitors = ReportWorker.readConfigFromRedis(vcIds);
        monitors.forEach((vcId, info) -> System.out.println("config " + vcId + ": " + info));

        HBaseTestingUtility hbase = TestServers.startHBase();
        // Epoch seconds. The window below runs for one hour from this value.
        int start = 1600000000;
        // "42" parses as a number. "" adds no cell, so that row has no speed. "abc" is stored but
        // is not a number.
        String[] speeds = {"42", "", "abc"};
        for (String vcId : vcIds.keySet()) {
            for (String table : ConfKeys.HBASE_ORIGINAL_TABLES) {
                try (Table t = hbase.getConnection().getTable(TableName.valueOf(table))) {
                    for (int i = 0; i < speeds.length; i++) {
                        // The rows fall at start, start+60 and start+120, all inside the window.
                        // TestServers.row turns the time into seconds or milliseconds depending on
                        // the table.
                        PutCustom put = TestServers.row(table, UUID.fromString(vcId), start + 60 * i);
                        // Both vehicles have a config, so monitors.get never returns null here.
                        put.addColumn(put, ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_PLATE_NUMBER, 1L,
                            Bytes.toBytes(monitors.get(vcId).getMonitorName()));
                        // the empty speed adds no cell
                        put.addColumn(put, ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_SPEED, 1L, Bytes.toBytes(speeds[i]));
                        t.put(put);
                    }
                }
            }
        }

        ReportWorker worker = new ReportWorkerExample(new HbaseHelper(hbase.getConfiguration()));
        for (Map.Entry<String, byte[]> vcId : vcIds.entrySet()) {
            // Each vehicle's map holds one list per table. Every row above lies in [start,
            // start+3600), so each list should have 3 rows.
            Map<String, List<Result>> data = worker.beforeEach(vcId.getValue(), new GatherMeta(start, start + 3600));
            data.forEach((table, rows) -> {
                System.out.println(vcId.getKey() + " " + table + ": " + rows.size() + " rows");
                for (Result row : rows) {
                    // For the empty-speed row this is null. Bytes.toString then gives null, and
                    // isNumber reports it as not a number.
                    byte[] speed = row.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_SPEED);
                    System.out.println("  plate " + Bytes.toString(row.getValue(ConfKeys.COLUMN_FAMILY,
                        ConfKeys.POSITIONAL_PLATE_NUMBER)) + ", speed " + Bytes.toString(speed)
                        + (NumberUtil.isNumber(speed, PhType.DOUBLE) ? " (number)" : " (not a number)"));
                }
            });
        }
        hbase.shutdownMiniCluster();
        // Exits the JVM even if client threads are still running.
        System.exit(0);
    }
}
