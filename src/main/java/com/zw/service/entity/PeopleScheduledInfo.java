package com.zw.service.entity;

/**
 * A scheduled-person record handed to ReportWorker.handle.
 */
public class PeopleScheduledInfo {
}
