/*
 * Collects two kinds of constants: property names looked up in configuration (redis, hbase, sink
 * and source-day settings) and built-in default values for source reading and the connection pool.
 * Names are Strings, while most defaults are declared as Object, so they hold boxed Integer, Long
 * or Boolean values that a reader must cast to the matching wrapper type.
 */
package com.zw.conf;

public class GatherKeys {
    /**
     * JDBC driver class name in fully qualified form, as a class loader expects.
     */
    public static final String PHOENIX_DRIVER = "org.apache.phoenix.jdbc.PhoenixDriver";

    public static final String DATA_FLOW_JSON_FILE = "data.flow.json.file";

    // mysql --------------------------------------
    public static final String MYSQL_DRIVER = "com.mysql.jdbc.Driver";

    // Source
    public static final Object GATHER_SOURCE_ADVANCE_DAY = 1;//默认采集前一天的数据
    public static final Object GATHER_SOURCE_REDIS_DEFAULT_DB = 1;
    public static final Object GATHER_SOURCE_RDD_PARTITION_NUM = 12;
    public static final Object GATHER_SOURCE_SALT_BUCLETS = 2;
    public static final Object GATHER_SOURCE_IS_FULL_GATHER = true;
    public static final Object GATHER_SOURCE_TABLE_ABBREVIATION = "p";
    /**
     * Regex form of the pipe for String.split: "a|b".split("\\|") yields a and b, whereas an
     * unescaped "|" is an empty alternation and would split between every character.
     */
    public static final String GATHER_SOURCE_REDIS_KEY_DELIMITER = "\\|";
    public static final String GATHER_SOURCE_REDIS_KEY_DELIMITER_UNDERLINE = "_";
    public static final String GATHER_SOURCE_REDIS_KEY_SUPPLEMENT = "supplement";

    public static final String GATHER_SCHEDULED_KEY = "scheduled";

    //连接池
    public static final Object INITIAL_SIZE = 10;
    public static final Object MIN_IDLE = 10;
    public static final Object MAX_ACTIVE = 50;
    /**
     * Sizes above are boxed Integer, but this and the following timings are boxed Long because of
     * the L suffix, so casting them to Integer throws ClassCastException.
     */
    public static final Object MAX_WAIT = 60000L;
    public static final Object TIME_BETWEEN_EVICTION_RUNS_MILLIS = 60000L;
    /**
     * 300000L milliseconds is five minutes, five times the one-minute eviction run interval above.
     */
    public static final Object MIN_EVICTABLE_IDLE_TIME_MILLIS = 300000L;
    /**
     * Selects a constant, so checking a connection does not depend on any table.
     */
    public static final String VALIDATION_QUERY = "SELECT 'x'";
    public static final Object TEST_WHILE_IDLE = true;
    public static final Object TEST_ON_BORROW = false;
    public static final Object TEST_ON_RETURN = false;
    public static final Object POOL_PREPARED_STATEMENTS = false;
    public static final Object MAX_POOL_PREPARED_STATEMENT_PER_CONNECTION_SIZE = 20;

    //Sink
    public static final String GATHER_SINK_BATCH_SIZE = "sink.batch.size";
    /**
     * Unescaped pipe: it works as a literal string but not as a split pattern, unlike the source
     * delimiter.
     */
    public static final String GATHER_SINK_REDIS_KEY_DELIMITER = "|";
    public static final String GATHER_SINK_REPORT_NAMES = "report.forms";
    public static final String GATHER_STATUS_TABLE_PREFIX = "GATHER_STATUS_";

    //hbase
    public static final String HBASE_NAME_SPACE = "hbase.name.space";
    public static final String HBASE_NAME_SPACE_DEFAULT = "default";
    public static final String HBASE_ZOOKEEPER_QUORUM = "hbase.zookeeper.quorum";
    public static final String ZOOKEEPER_ZNODE_PARENT = "zookeeper.znode.parent";
    /**
     * Default value for the zookeeper.znode.parent key just above.
     */
    public static final String ZOOKEEPER_ZNODE_PARENT_VALUE = "/hbase-unsecure";
    /**
     * Namespace switch values are held as the strings "true" and "false", so matching them takes
     * equals rather than a boolean test.
     */
    public static final String HBASE_NAME_SPACE_OPEN = "true";
    public static final String HBASE_NAME_SPACE_CLOSE = "false";
    public static final String HBASE_CLIENT_SCANNER_TIMEOUT_PERIOD = "hbase.client.scanner.timeout.period";
    public static final String HBASE_RPC_TIMEOUT = "hbase.rpc.timeout";

    //高德key
    public static final String GAO_DE_KEY = "key";

    //redis
    public static final String REDIS_HOSTS = "redis.hosts";
    public static final String REDIS_PORT = "redis.port";
    public static final String REDIS_PWD = "redis.password";
    public static final String REDIS_HOST = "redis.host";

    public static final String SOURCE_GATHER_DAY = "source.gather.day";
    public static final String SOURCE_ADVANCE_DAY = "source.advance.day";

    //读取vid_id切换
    public static final String READ_VCID_FROM_HBASE = "readVcIdFromHBase";
    //是否处理消费的异常类型是info的数据
    public static final String HANDLING_EXCEPTION_RESULT = "handling.exception.result";
}
