/*
 * Declares how a worker reads one vehicle's HBase rows for a gather window. Each method takes the
 * vehicle id's 16 bytes and a GatherMeta, and returns the rows it read keyed by table name.
 */
package com.zw.service.api;

import com.zw.service.entity.GatherMeta;

import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.client.Result;

/**
 * Reads one vehicle's rows of the gather window, grouped by table name.
 */
public interface Worker {
    Map<String, List<Result>> beforeEach(byte[] vcIdBytes, GatherMeta gatherMeta) throws Exception;

    Map<String, List<Result>> scan(byte[] vcIdBytes, GatherMeta gatherMeta, String[] tables) throws Exception;

    /**
     * In ReportWorkerTest, the overloads that take tables and scanParameter choose which tables
     * are read, and the "work" parameter also changes which columns are read.
     */
    Map<String, List<Result>> beforeEach(byte[] vcIdBytes, GatherMeta gatherMeta, String[] tables,
        String scanParameter) throws Exception;

    Map<String, List<Result>> scan(byte[] vcIdBytes, GatherMeta gatherMeta, String[] tables,
        String scanParameter) throws Exception;
}
