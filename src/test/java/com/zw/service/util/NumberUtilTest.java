/*
 * Checks NumberUtil.isNumber for each PhType on text and on bytes. A value passes only if it
 * parses in that type's own form. Null, "" and a null type are never numbers, and bytes are read
 * as text.
 */
package com.zw.service.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zw.service.entity.PhType;

import org.apache.hadoop.hbase.util.Bytes;
import org.junit.Test;

public class NumberUtilTest {

    @Test
    public void eachTypeAcceptsOnlyItsOwnForm() {
        assertTrue(NumberUtil.isNumber("-42", PhType.INTEGER));
        // 4000000000 is above the int maximum of 2147483647, so it fails INTEGER but passes
        // BIGINT.
        assertFalse(NumberUtil.isNumber("4000000000", PhType.INTEGER));
        assertTrue(NumberUtil.isNumber("4000000000", PhType.BIGINT));
        assertFalse(NumberUtil.isNumber("1.5", PhType.BIGINT));
        assertTrue(NumberUtil.isNumber("1.5", PhType.FLOAT));
        assertTrue(NumberUtil.isNumber("1e300", PhType.DOUBLE));
        assertFalse(NumberUtil.isNumber("abc", PhType.DOUBLE));
    }

    @Test
    public void emptyNullAndUnknownTypeAreNotNumbers() {
        assertFalse(NumberUtil.isNumber("", PhType.INTEGER));
        assertFalse(NumberUtil.isNumber((String) null, PhType.INTEGER));
        assertFalse(NumberUtil.isNumber("1", null));
    }

    @Test
    public void bytesAreCheckedAsText() {
        assertTrue(NumberUtil.isNumber(Bytes.toBytes("72.5"), PhType.DOUBLE));
        // Bytes.toBytes(72) is four binary bytes, not the text "72", so it does not read as a
        // number.
        assertFalse(NumberUtil.isNumber(Bytes.toBytes(72), PhType.INTEGER));
        assertFalse(NumberUtil.isNumber((byte[]) null, PhType.INTEGER));
    }
}
