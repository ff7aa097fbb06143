/*
 * Checks whether text parses as the Java number type that a PhType selects, for example INTEGER
 * with Integer or DOUBLE with Double; the byte overload decodes UTF-8 with HBase Bytes and then
 * uses the string overload.
 */
package com.zw.service.util;

import com.zw.service.entity.PhType;

import org.apache.hadoop.hbase.util.Bytes;

public class NumberUtil {
    public static boolean isNumber(String str, PhType type) {
        if (str == null || "".equals(str)) {
            return false;
        }
        try {
            // The parsed value is thrown away, so only whether parsing throws matters: "3.5" fails
            // for INTEGER but passes for FLOAT.
            if (type == PhType.INTEGER) {
                Integer.valueOf(str);
            } else if (type == PhType.BIGINT) {
                Long.valueOf(str);
            } else if (type == PhType.FLOAT) {
                Float.valueOf(str);
            } else if (type == PhType.DOUBLE) {
                Double.valueOf(str);
            } else {
                // Any other PhType counts as not numeric.
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean isNumber(byte[] strBytes, PhType type) {
        if (strBytes == null) {
            return false;
        }
        String value = Bytes.toString(strBytes);
        return isNumber(value, type);
    }
}
