/*
 * Holds the string keys for reading a gather definition: top-level JSON field names such as name,
 * version, parallel, params and jobs, plus dotted job and task property names.
 */
package com.zw.conf;

public class ConfigKeys {
    public static final String GATHER_JSON_NAME = "name";
    public static final String GATHER_JSON_VERSION = "version";
    public static final String GATHER_JSON_PARALLER = "parallel";
    public static final String GATHER_JSON_PARAMS = "params";
    public static final String GATHER_JSON_JOBS = "jobs";
    /**
     * Job and task keys share a dotted prefix form, so a task's source, transform and sink sit
     * beside its name, open flag and params.
     */
    public static final String GATHER_JOB_NAME = "job.name";
    public static final String GATHER_JOB_OPEN = "job.open";
    public static final String GATHER_JOB_PARAMS = "job.params";
    public static final String GATHER_JOB = "job";
    public static final String GATHER_TASK_NAME = "task.name";
    public static final String GATHER_TASK_OPEN = "task.open";
    public static final String GATHER_TASK_PARAMS = "task.params";
    public static final String GATHER_TASK_SOURCE = "task.source";
    public static final String GATHER_TASK_TRANSFORM = "task.transform";
    public static final String GATHER_TASK_SINK = "task.sink";
}
