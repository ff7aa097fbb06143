/*
 * Checks that PutCustom.addColumn adds a cell only for a value that is neither null nor empty.
 * Null and empty values leave the Put empty, while "v" becomes exactly one cell under qualifier
 * "c".
 */
package com.zw.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.hadoop.hbase.CellUtil;
import org.apache.hadoop.hbase.util.Bytes;
import org.junit.Test;

public class PutCustomTest {

    @Test
    public void onlyANonEmptyValueAddsACell() {
        byte[] family = Bytes.toBytes("0");
        PutCustom put = new PutCustom(Bytes.toBytes("row"));
        put.addColumn(put, family, Bytes.toBytes("a"), 1L, null);
        put.addColumn(put, family, Bytes.toBytes("b"), 1L, new byte[0]);
        assertTrue(put.isEmpty());
        put.addColumn(put, family, Bytes.toBytes("c"), 1L, Bytes.toBytes("v"));
        assertEquals(1, put.size());
        assertEquals("v", Bytes.toString(CellUtil.cloneValue(put.get(family, Bytes.toBytes("c")).get(0))));
    }
}
