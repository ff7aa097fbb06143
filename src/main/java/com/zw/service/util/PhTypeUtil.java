package com.zw.service.util;

import com.zw.service.entity.PhType;

import org.apache.hadoop.hbase.util.Bytes;

public class PhTypeUtil {
    /**
     * The byte form Phoenix writes into row keys: big-endian with the sign bit flipped, so that
     * keys sort in numeric order (-1 before 0).
     */
    public static byte[] toBytes(Object value, PhType type) {
        Number number = (Number) value;
        if (type == PhType.INTEGER) {
            return Bytes.toBytes(number.intValue() ^ Integer.MIN_VALUE);
        } else if (type == PhType.BIGINT) {
            return Bytes.toBytes(number.longValue() ^ Long.MIN_VALUE);
        }
        throw new IllegalArgumentException("No row key form for type " + type);
    }
}
