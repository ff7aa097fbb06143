package com.zw.platform.domain.basicinfo;

import lombok.Data;

/**
 * A vehicle's monitor config, as read from Redis db 10.
 */
@Data
public class MonitorInfo {
    private String monitorName;
    private String assignmentName;
    private String plateColorName;
    private String vehicleType;
    private Integer monitorType;
    private String professionalsName;
    private String groupId;
    private String groupName;
    private String province;
}
