package com.zw.service.entity;

import com.zw.service.util.PhTypeUtil;

/**
 * The gather window in epoch seconds, from startTime up to endTime.
 */
public class GatherMeta {
    private final int startTime;
    private final int endTime;

    public GatherMeta(int startTime, int endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int startTime() {
        return startTime;
    }

    public int endTime() {
        return endTime;
    }

    /**
     * The time part of a POSITIONAL row key, which follows the vehicle id's 16 bytes.
     */
    public byte[] startTimeBytes() {
        return PhTypeUtil.toBytes(startTime, PhType.INTEGER);
    }

    public byte[] endTimeBytes() {
        return PhTypeUtil.toBytes(endTime, PhType.INTEGER);
    }
}
