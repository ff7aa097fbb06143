package com.zw.service.entity;

/**
 * Phoenix column types that row keys and values are checked against.
 */
public enum PhType {
    INTEGER, BIGINT, FLOAT, DOUBLE
}
