/*
 * Opens one HBase connection from a Hadoop Configuration and reuses it for every scan. The caller
 * owns each returned scanner and must close it.
 */
package com.zw.util;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.client.Table;

/**
 * Holds one HBase connection and opens scanners on its tables.
 */
public class HbaseHelper {
    private final Connection connection;

    public HbaseHelper(Configuration conf) throws IOException {
        this.connection = ConnectionFactory.createConnection(conf);
    }

    public ResultScanner scan(String tableName, Scan scan) throws IOException {
        // The Table handle is released by try-with-resources when the method returns, while the
        // scanner it opened is handed back to the caller.
        try (Table table = connection.getTable(TableName.valueOf(tableName))) {
            return table.getScanner(scan);
        }
    }
}
