/*
 * Base for report workers that read one vehicle's raw rows from HBase over a time window and load
 * per-vehicle settings from Redis JSON. beforeEach delegates to scan. For each supported table,
 * scan builds a row-key range from the vehicle id bytes plus the start and end times, selects that
 * table's columns and reads every row into memory, grouping the lists by table name. The grouped
 * map is cached under the vehicle's UUID string, and currentVcid records which entry to drop on
 * the next uncached scan. hbaseHelper must be set before any uncached scan. Subclasses implement
 * handle.
 */
package com.zw.service.impl;

import com.zw.platform.domain.basicinfo.MonitorInfo;
import com.zw.platform.util.common.UuidUtils;
import com.zw.platform.util.common.VehicleUtil;
import com.zw.service.api.Worker;
import com.zw.service.conf.ConfKeys;
import com.zw.service.entity.GatherMeta;
import com.zw.service.entity.PeopleScheduledInfo;
import com.zw.service.entity.PhType;
import com.zw.service.util.PhTypeUtil;
import com.zw.service.util.RedisUtil;
import com.zw.util.HbaseHelper;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.util.Bytes;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ReportWorker implements Worker {
	
	protected String nameSpace = null;
	/**
	 * Key of the vehicle whose data the scan methods last cached; an uncached scan removes that
	 * entry before storing a new one, so the scans retain only the latest vehicle.
	 */
	protected String currentVcid = null;	
	protected HbaseHelper hbaseHelper = null;
	protected Connection phoenixConn = null;
	private static Logger log = LoggerFactory.getLogger(ReportWorker.class);
	protected GatherMeta gatherMeta = null;
	protected Map<String, MonitorInfo> redisConfig = new HashMap<>();
	/**
	 * Maps a vehicle UUID string to its table-name-to-rows map. The key holds only the vehicle, so
	 * a repeat call returns the earlier rows even if gatherMeta or tables differ.
	 */
	protected Map<String, Map<String, List<Result>>> cachingData = new HashMap<String, Map<String, List<Result>>>();
	
	/**
	 * Passed to setCacheBlocks, so these scans ask HBase not to keep the blocks they read in the
	 * block cache.
	 */
	private Boolean cache = false;
	/**
	 * Passed to setBatch as the most cells per Result. Rows here request at most 28 columns, so a
	 * row is not split across Results.
	 */
	private Integer scanBatchSize = 1000;
	
	protected String sinkTableName = null;
	
	
	/**
	 * Keys come from the map's keys; the byte[] values are not read. Redis results are matched to
	 * keys by index, so RedisUtil.getList must return them in request order and with the same
	 * count.
	 */
	public static Map<String, MonitorInfo> readConfigFromRedis(Map<String, byte[]> vcIds) throws Exception{
		Map<String, MonitorInfo> configMaps = new HashMap<>();
		List<String> vcIds10 = new ArrayList<>();
		for(Map.Entry<String, byte[]> entry: vcIds.entrySet()){
			vcIds10.add(entry.getKey() + ConfKeys.MILEAGE_CONFIRM_STUFFIX);
		}
		List<String> redisDatas = RedisUtil.getList(vcIds10, 10);
		// A null list fails the whole call, while a null entry for one vehicle only skips that
		// vehicle.
		if(redisDatas == null){
			throw new Exception("read config from redis error.");
		}
		for(int i = 0; i < redisDatas.size(); i++){
			String redisData = redisDatas.get(i);
			// Each setter runs only when its JSON field is present and not null, so absent fields
			// keep MonitorInfo's defaults.
			MonitorInfo monitorInfo = new MonitorInfo();
			if(redisData != null){
				JSONObject json = new JSONObject(redisData); 
				if(!json.isNull(ConfKeys.REDIS_10_CARLICENSE))
					monitorInfo.setMonitorName(json.getString(ConfKeys.REDIS_10_CARLICENSE));
				if(!json.isNull(ConfKeys.REDIS_10_ASSIGNMENT_NAME))
					monitorInfo.setAssignmentName(json.getString(ConfKeys.REDIS_10_ASSIGNMENT_NAME));
				// The plate colour is read as an int and passed as its decimal string to
				// VehicleUtil.getPlateColorStr.
				if(!json.isNull(ConfKeys.REDIS_10_PLATE_COLOR))
					monitorInfo.setPlateColorName(VehicleUtil.getPlateColorStr(String.valueOf(json.getInt(ConfKeys.REDIS_10_PLATE_COLOR))));
				//直接取车辆类型。若无，则取业务类型
				if(!json.isNull(ConfKeys.REDIS_10_VEHICLE_TYPE))
					monitorInfo.setVehicleType(json.getString(ConfKeys.REDIS_10_VEHICLE_TYPE));
				else if(!json.isNull(ConfKeys.REDIS_10_TYPE_NAME))
					monitorInfo.setVehicleType(json.getString(ConfKeys.REDIS_10_TYPE_NAME));
				if(!json.isNull(ConfKeys.REDIS_10_MONOTOR_TYPE))
					monitorInfo.setMonitorType(json.getInt(ConfKeys.REDIS_10_MONOTOR_TYPE));
				if(!json.isNull(ConfKeys.REDIS_10_PROFESSIONAL_NAMES))
					monitorInfo.setProfessionalsName(json.getString(ConfKeys.REDIS_10_PROFESSIONAL_NAMES));
				if(!json.isNull(ConfKeys.REDIS_10_GROUP_ID))
					monitorInfo.setGroupId(json.getString(ConfKeys.REDIS_10_GROUP_ID));
				if(!json.isNull(ConfKeys.REDIS_10_GROUP_NAME))
					monitorInfo.setGroupName(json.getString(ConfKeys.REDIS_10_GROUP_NAME));
				if(!json.isNull(ConfKeys.REDIS_10_PROVINCE))
					monitorInfo.setProvince(json.getString(ConfKeys.REDIS_10_PROVINCE));
				// Example: key "abc" plus the suffix becomes "abc" again here. replaceAll treats
				// the suffix as a regular expression and removes every match.
				configMaps.put(vcIds10.get(i).replaceAll(ConfKeys.MILEAGE_CONFIRM_STUFFIX, ""), monitorInfo);
			}
		    else{
		    	// Vehicles with no Redis entry are absent from the returned map, so callers must
		    	// expect missing keys.
		    	log.warn("vehicle："+vcIds10.get(i)+"未在Redis库:"+10+",找到车辆相关配置。现不聚集此辆车");
		    }
		}
		return configMaps;
	}
	
	
	/**
	 * Uses the configured default table list.
	 */
	@Override
	public Map<String, List<Result>> beforeEach(byte[] vcIdBytes, GatherMeta gatherMeta) throws Exception {
		return scan(vcIdBytes, gatherMeta, ConfKeys.HBASE_ORIGINAL_TABLES);
	}


	@Override
	public Map<String, List<Result>> scan(byte[] vcIdBytes, GatherMeta gatherMeta, String[] tables) throws Exception {			
		// The 16 id bytes are turned into a UUID string to serve as the cache key.
		String vcId = String.valueOf(UuidUtils.getUUIDFromBytes(vcIdBytes));
		// A cache hit returns the stored map itself, so changes a caller makes to it are seen by
		// later calls for the same vehicle.
		if(cachingData.containsKey(vcId)){
			return cachingData.get(vcId);
		}
		
		try {
			// A short pause is taken before each uncached scan. An interrupt is logged and the
			// interrupt flag is restored.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			log.info("休眠线程sleep异常。", e);
			Thread.currentThread().interrupt();
		}
		
		//key是表明，value是scan命令扫描的数据
		Map<String, List<Result>> datas = new HashMap<>();
		for(int i = 0; i < tables.length ;i++){
			String table = tables[i];
			Scan s = null;
			// Positional rows use the vehicle id followed by the time bytes from GatherMeta as the
			// row key.
			if(ConfKeys.ORIGINAL_HBASE_TABLE_POSITIONAL.equals(table)){
				s = createPositionalScanMeta();
				// In HBase the start row is inclusive and the stop row exclusive, so a row exactly
				// at the end time is not read.
				s.setStartRow(Bytes.add(vcIdBytes, gatherMeta.startTimeBytes()));
				s.setStopRow(Bytes.add(vcIdBytes, gatherMeta.endTimeBytes()));
			}
			else if(ConfKeys.ORIGINAL_HBASE_TABLE_ALARM_HANDLE.equals(table)){
				s =  createAlarmHandleScanMeta();
				// Alarm-handle rows encode the time as an 8-byte BIGINT scaled by 1000; for
				// example start 100 becomes 100000, which is then encoded and appended to the id
				// bytes.
				Long startTimeLong = ((long)1000) * gatherMeta.startTime();
				Long endTimeLong = ((long)1000) * gatherMeta.endTime();
				//bigint 8字节
				byte[] startTimeLongBytes = PhTypeUtil.toBytes(startTimeLong, PhType.BIGINT);
				byte[] endTimeLongBytes = PhTypeUtil.toBytes(endTimeLong, PhType.BIGINT);

				s.setStartRow(Bytes.add(vcIdBytes, startTimeLongBytes));
				s.setStopRow(Bytes.add(vcIdBytes, endTimeLongBytes));
			}
			else{
				log.warn("NO Definition Table. The table name is "+table);
				continue;
			}
			// scan drains this scanner fully, so every row in the range is held in memory at once.
			ResultScanner resultScanner = hbaseHelper.scan(table, s);
			try {
				Iterator<Result> it = resultScanner.iterator();
				List<Result> records = new ArrayList<>();
				// All rows are read into memory before the scanner is closed. If iteration throws,
				// the scanner is still closed.
				while(it.hasNext()){
					records.add(it.next());
				}
				
				datas.put(table, records);
			} finally {
				resultScanner.close();
			}
		}
		// Dropping the previous vehicle before storing the new one keeps memory to one vehicle's
		// rows.
		if(currentVcid != null){
			cachingData.remove(currentVcid);
		}
		currentVcid = vcId;
		cachingData.put(vcId, datas);
		
		return datas;
	}
	
	/**
	 * Requests 28 positional columns, including fuel, tank, work-position and check data.
	 */
	private Scan createPositionalScanMeta(){
		Scan scan = new Scan();
		scan.setBatch(scanBatchSize);
		scan.setCacheBlocks(cache);
		
		// Qualifiers added after addFamily narrow the scan to just those columns of the family.
		scan.addFamily(ConfKeys.COLUMN_FAMILY);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_TOTAL_OILWEAR_ONE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_MILEAGE_TOTAL);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_GPS_MILE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.MILEAGE_SPEED);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_STATUS);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LONGTITUDE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LATITUDE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_SPEED);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_PLATE_NUMBER);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_RESERVE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_ALARM);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_PROVINCE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_FUEL_AMOUNT_ONE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_FUEL_AMOUNT_TWO);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_FUEL_SPILL_ONE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_FUEL_SPILL_TWO);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_OIL_TANK_ONE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_OIL_TANK_TWO);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_WORK_INSPECTION_METHOD_ONE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_WORKING_POSITION_ONE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_CONTINUE_TIME_ONE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_WORK_INSPECTION_METHOD_TWO);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_WORKING_POSITION_TWO);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_CONTINUE_TIME_TWO);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_FLUCTUATE_VALUE_ONE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_FLUCTUATE_VALUE_TWO);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_CHECK_DATA_ONE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_CHECK_DATA_TWO);
		return scan;
	}
	
	/**
	 * Requests the seven alarm-handle columns from the same family, with the same batch and cache
	 * settings as positional scans.
	 */
	private Scan createAlarmHandleScanMeta(){
		Scan scan = new Scan();
		scan.setBatch(scanBatchSize);
		scan.setCacheBlocks(cache);
		
		scan.addFamily(ConfKeys.COLUMN_FAMILY);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_HANDLE_PLATE_NUMBER);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_HANDLE_SPEED);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_START_TIME);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_END_TIME);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_START_LOCATION);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_END_LOCATION);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_SOURCE);
		
		return scan;
	}

	/**
	 * Implemented by each report; receives the scheduled info and the raw vehicle id bytes and
	 * reports its outcome as a boolean.
	 */
	public abstract boolean handle(PeopleScheduledInfo peopleScheduledInfo, byte[] vcIdBytes);
	
	

	/**
	 * A 19-column list: it adds the work status column and leaves out the work-inspection,
	 * continue-time, fluctuation and check-data columns of the no-argument version. The parameter
	 * is not read.
	 */
	private Scan createPositionalScanMeta(String scanParameter) {
		Scan scan = new Scan();
		scan.setBatch(scanBatchSize);
		scan.setCacheBlocks(cache);

		scan.addFamily(ConfKeys.COLUMN_FAMILY);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_TOTAL_OILWEAR_ONE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_MILEAGE_TOTAL);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_GPS_MILE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.MILEAGE_SPEED);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_STATUS);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LONGTITUDE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LATITUDE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_SPEED);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_PLATE_NUMBER);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_RESERVE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_ALARM);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_PROVINCE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_FUEL_AMOUNT_ONE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_FUEL_AMOUNT_TWO);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_FUEL_SPILL_ONE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_FUEL_SPILL_TWO);
		scan.addColumn(ConfKeys.COLUMN_FAMILY,ConfKeys.POSITIONAL_OIL_TANK_ONE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY,ConfKeys.POSITIONAL_OIL_TANK_TWO);
		scan.addColumn(ConfKeys.COLUMN_FAMILY,ConfKeys.POSITIONAL_WORK_STATUS);
		return scan;
	}



	/**
	 * Unlike the two-argument beforeEach, the caller chooses the tables, and the positional table
	 * uses the 19-column list.
	 */
	@Override
	public Map<String, List<Result>> beforeEach(byte[] vcIdBytes, GatherMeta gatherMeta, String[] tables,String scanParameter) throws Exception {
		return scan(vcIdBytes, gatherMeta,tables, scanParameter);
	}


	@Override
	public Map<String, List<Result>> scan(byte[] vcIdBytes, GatherMeta gatherMeta, String[] tables,String scanParameter) throws Exception {
		String vcId = String.valueOf(UuidUtils.getUUIDFromBytes(vcIdBytes));
		if (cachingData.containsKey(vcId)) {
			return cachingData.get(vcId);
		}

		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			log.info("休眠线程sleep异常。", e);
			Thread.currentThread().interrupt();
		}

		//key是表明，value是scan命令扫描的数据
		Map<String, List<Result>> datas = new HashMap<>();
		for(int i = 0; i < tables.length ;i++){
			String table = tables[i];
			Scan s = null;
			if(ConfKeys.ORIGINAL_HBASE_TABLE_POSITIONAL.equals(table)){
				s = createPositionalScanMeta(scanParameter);
				s.setStartRow(Bytes.add(vcIdBytes, gatherMeta.startTimeBytes()));
				s.setStopRow(Bytes.add(vcIdBytes, gatherMeta.endTimeBytes()));
			}
			else if(ConfKeys.ORIGINAL_HBASE_TABLE_ALARM_HANDLE.equals(table)){
				s =  createAlarmHandleScanMeta();
				// Scaled by 1000 and stored as an 8-byte BIGINT before being appended to the id,
				// the same way as in the other scan.
				Long startTimeLong = ((long)1000) * gatherMeta.startTime();
				Long endTimeLong = ((long)1000) * gatherMeta.endTime();
				//bigint 8字节
				byte[] startTimeLongBytes = PhTypeUtil.toBytes(startTimeLong, PhType.BIGINT);
				byte[] endTimeLongBytes = PhTypeUtil.toBytes(endTimeLong, PhType.BIGINT);

				s.setStartRow(Bytes.add(vcIdBytes, startTimeLongBytes));
				s.setStopRow(Bytes.add(vcIdBytes, endTimeLongBytes));
			}
			else{
				log.warn("NO Definition Table. The table name is "+table);
				continue;
			}
			// Each scanner is closed in finally even if reading its rows throws.
			ResultScanner resultScanner = hbaseHelper.scan(table, s);
			try {
				Iterator<Result> it = resultScanner.iterator();
				List<Result> records = new ArrayList<>();
				while(it.hasNext()){
					records.add(it.next());
				}
				datas.put(table, records);
			} finally {
				resultScanner.close();
			}
		}

		// Same single-entry cache rule as the other scan: the previous vehicle's rows are dropped
		// before this one is stored.
		if(currentVcid != null){
			cachingData.remove(currentVcid);
		}
		currentVcid = vcId;
		cachingData.put(vcId, datas);
		return datas;
	}

}
