package com.zw.migration;

import org.apache.hadoop.hbase.client.Put;

/**
 * Custom Put.
 */
public class PutCustom extends Put {

    public PutCustom( byte[] row) {
        super(row) ;
    }


    // Adds the column to the given put only when the value is non-empty
    public  void addColumn(Put put,byte[] family, byte[] qualifier, long ts, byte[] value){
        if( ( value == null) || ( value.length == 0 ) ){
            return  ;
        }
        put.addColumn(family,qualifier,ts,value);
    }



}
