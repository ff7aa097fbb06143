/*
 * Names where ReportWorker finds its inputs: each vehicle's JSON config in Redis db 10, and the
 * HBase tables, family and qualifiers of its position and alarm rows. TestServers builds row keys
 * from these table names. ReportWorkerTest's writes and assertions use the same qualifiers, so the
 * two must match the tables' real layout.
 */
package com.zw.service.conf;

import org.apache.hadoop.hbase.util.Bytes;

/**
 * Redis db 10 config keys and the HBase tables and columns that ReportWorker reads.
 */
public class ConfKeys {
    // Redis db 10 holds a vehicle's config, as a JSON object, under vehicle id + this suffix.
    public static final String MILEAGE_CONFIRM_STUFFIX = "_mileage_confirm";
    /**
     * ReportWorkerTest shows that this field becomes MonitorInfo.monitorName.
     */
    public static final String REDIS_10_CARLICENSE = "carLicense";
    public static final String REDIS_10_ASSIGNMENT_NAME = "assignmentName";
    /**
     * The value is a colour code and is turned into a colour name. In ReportWorkerTest, 2 gives 黄色
     * and the unknown code 7 gives "".
     */
    public static final String REDIS_10_PLATE_COLOR = "plateColor";
    public static final String REDIS_10_VEHICLE_TYPE = "vehicleType";
    /**
     * ReportWorkerTest shows this fills vehicleType only when vehicleType is absent. A config with
     * typeName 普通 and no vehicleType yields 普通, while one that has both keeps vehicleType 货车.
     */
    public static final String REDIS_10_TYPE_NAME = "typeName";
    /**
     * When the key is absent, ReportWorkerTest reads back a null monitorType. The same holds for
     * province.
     */
    public static final String REDIS_10_MONOTOR_TYPE = "monitorType";
    public static final String REDIS_10_PROFESSIONAL_NAMES = "professionalNames";
    public static final String REDIS_10_GROUP_ID = "groupId";
    public static final String REDIS_10_GROUP_NAME = "groupName";
    public static final String REDIS_10_PROVINCE = "province";

    /**
     * A row key here is the vehicle id's 16 bytes followed by epoch seconds in Phoenix INTEGER
     * form.
     */
    public static final String ORIGINAL_HBASE_TABLE_POSITIONAL = "POSITIONAL";
    /**
     * A row key here is the vehicle id's 16 bytes followed by epoch milliseconds in Phoenix BIGINT
     * form, as TestServers.row builds it.
     */
    public static final String ORIGINAL_HBASE_TABLE_ALARM_HANDLE = "ALARM_HANDLE";
    /**
     * ReportWorkerTest reads both of these tables when no table list is given, and
     * TestServers.startHBase creates both.
     */
    public static final String[] HBASE_ORIGINAL_TABLES = {ORIGINAL_HBASE_TABLE_POSITIONAL,
        ORIGINAL_HBASE_TABLE_ALARM_HANDLE};

    // Phoenix's default column family
    public static final byte[] COLUMN_FAMILY = Bytes.toBytes("0");

    // column qualifiers
    public static final byte[] POSITIONAL_ALARM = Bytes.toBytes("ALARM");
    /**
     * In ReportWorkerTest, the default scan returns this column, while the "work" scan leaves it
     * out.
     */
    public static final byte[] POSITIONAL_CHECK_DATA_ONE = Bytes.toBytes("CHECK_DATA_ONE");
    public static final byte[] POSITIONAL_CHECK_DATA_TWO = Bytes.toBytes("CHECK_DATA_TWO");
    public static final byte[] POSITIONAL_CONTINUE_TIME_ONE = Bytes.toBytes("CONTINUE_TIME_ONE");
    public static final byte[] POSITIONAL_CONTINUE_TIME_TWO = Bytes.toBytes("CONTINUE_TIME_TWO");
    public static final byte[] POSITIONAL_FLUCTUATE_VALUE_ONE = Bytes.toBytes("FLUCTUATE_VALUE_ONE");
    public static final byte[] POSITIONAL_FLUCTUATE_VALUE_TWO = Bytes.toBytes("FLUCTUATE_VALUE_TWO");
    public static final byte[] POSITIONAL_FUEL_AMOUNT_ONE = Bytes.toBytes("FUEL_AMOUNT_ONE");
    public static final byte[] POSITIONAL_FUEL_AMOUNT_TWO = Bytes.toBytes("FUEL_AMOUNT_TWO");
    public static final byte[] POSITIONAL_FUEL_SPILL_ONE = Bytes.toBytes("FUEL_SPILL_ONE");
    public static final byte[] POSITIONAL_FUEL_SPILL_TWO = Bytes.toBytes("FUEL_SPILL_TWO");
    public static final byte[] POSITIONAL_GPS_MILE = Bytes.toBytes("GPS_MILE");
    public static final byte[] POSITIONAL_LATITUDE = Bytes.toBytes("LATITUDE");
    public static final byte[] POSITIONAL_LONGTITUDE = Bytes.toBytes("LONGTITUDE");
    public static final byte[] POSITIONAL_MILEAGE_TOTAL = Bytes.toBytes("MILEAGE_TOTAL");
    public static final byte[] POSITIONAL_OIL_TANK_ONE = Bytes.toBytes("OIL_TANK_ONE");
    public static final byte[] POSITIONAL_OIL_TANK_TWO = Bytes.toBytes("OIL_TANK_TWO");
    public static final byte[] POSITIONAL_PLATE_NUMBER = Bytes.toBytes("PLATE_NUMBER");
    public static final byte[] POSITIONAL_PROVINCE = Bytes.toBytes("PROVINCE");
    public static final byte[] POSITIONAL_RESERVE = Bytes.toBytes("RESERVE");
    public static final byte[] POSITIONAL_SPEED = Bytes.toBytes("SPEED");
    public static final byte[] POSITIONAL_STATUS = Bytes.toBytes("STATUS");
    public static final byte[] POSITIONAL_TOTAL_OILWEAR_ONE = Bytes.toBytes("TOTAL_OILWEAR_ONE");
    public static final byte[] POSITIONAL_WORKING_POSITION_ONE = Bytes.toBytes("WORKING_POSITION_ONE");
    public static final byte[] POSITIONAL_WORKING_POSITION_TWO = Bytes.toBytes("WORKING_POSITION_TWO");
    public static final byte[] POSITIONAL_WORK_INSPECTION_METHOD_ONE = Bytes.toBytes("WORK_INSPECTION_METHOD_ONE");
    public static final byte[] POSITIONAL_WORK_INSPECTION_METHOD_TWO = Bytes.toBytes("WORK_INSPECTION_METHOD_TWO");
    /**
     * In ReportWorkerTest, only the "work" scan returns this column. The default scan leaves it
     * out.
     */
    public static final byte[] POSITIONAL_WORK_STATUS = Bytes.toBytes("WORK_STATUS");
    public static final byte[] MILEAGE_SPEED = Bytes.toBytes("MILEAGE_SPEED");
    public static final byte[] ALARM_END_LOCATION = Bytes.toBytes("ALARM_END_LOCATION");
    public static final byte[] ALARM_END_TIME = Bytes.toBytes("ALARM_END_TIME");
    /**
     * The bytes equal POSITIONAL_PLATE_NUMBER, so a cell written with either constant is the same
     * column in both tables.
     */
    public static final byte[] ALARM_HANDLE_PLATE_NUMBER = Bytes.toBytes("PLATE_NUMBER");
    /**
     * The bytes equal POSITIONAL_SPEED, which is why ReportWorkerExample can write speed into
     * ALARM_HANDLE with the POSITIONAL constant.
     */
    public static final byte[] ALARM_HANDLE_SPEED = Bytes.toBytes("SPEED");
    public static final byte[] ALARM_SOURCE = Bytes.toBytes("ALARM_SOURCE");
    public static final byte[] ALARM_START_LOCATION = Bytes.toBytes("ALARM_START_LOCATION");
    public static final byte[] ALARM_START_TIME = Bytes.toBytes("ALARM_START_TIME");
}
