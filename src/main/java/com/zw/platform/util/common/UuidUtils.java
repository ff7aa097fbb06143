package com.zw.platform.util.common;

import java.nio.ByteBuffer;
import java.util.UUID;

public class UuidUtils {
    /**
     * 16 bytes to a UUID, the first 8 the most significant half.
     */
    public static UUID getUUIDFromBytes(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }
}
