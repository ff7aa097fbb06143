#!/usr/bin/env bash
# Starts on loopback a Redis server with a password and a Redis Sentinel that monitors it as
# master "mymaster" (Debian's redis-server and redis-sentinel, installed when missing), unless
# they already answer. Prints the Sentinel's address for -Dredis.hosts; the rest goes to stderr.
set -e
password=${REDIS_PASSWORD:-zwgather}
dir=${REDIS_DIR:-/tmp/zw-redis}

if ! command -v redis-server >/dev/null || ! command -v redis-sentinel >/dev/null; then
    apt-get update >&2
    DEBIAN_FRONTEND=noninteractive apt-get install -y redis-server redis-sentinel >&2
fi
mkdir -p "$dir"

taken() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
master_of() { redis-cli -p "$1" SENTINEL get-master-addr-by-name mymaster 2>/dev/null | tr '\n' ' '; }
ours() {
    local addr
    addr=$(master_of "$1")
    [ -n "$addr" ] && [ "$(redis-cli -h ${addr% * } -p ${addr#* } --no-auth-warning -a "$password" ping 2>/dev/null)" = PONG ]
}

sentinel_port=26379
redis_port=6379
# A Sentinel started here earlier keeps its ports; another program's ports are passed over.
[ -f "$dir/ports" ] && read -r redis_port sentinel_port < "$dir/ports"
if taken "$sentinel_port" && ours "$sentinel_port"; then
    echo "127.0.0.1:$sentinel_port"
    exit 0
fi
while taken "$redis_port"; do redis_port=$((redis_port + 1)); done
while taken "$sentinel_port"; do sentinel_port=$((sentinel_port + 1)); done
echo "$redis_port $sentinel_port" > "$dir/ports"

redis-server --bind 127.0.0.1 --port "$redis_port" --requirepass "$password" --dir "$dir" \
    --save "" --daemonize yes --logfile "$dir/redis.log"
cat > "$dir/sentinel.conf" <<CONF
bind 127.0.0.1
port $sentinel_port
dir $dir
daemonize yes
logfile $dir/sentinel.log
sentinel monitor mymaster 127.0.0.1 $redis_port 1
sentinel auth-pass mymaster $password
CONF
redis-sentinel "$dir/sentinel.conf"

for _ in $(seq 50); do
    if ours "$sentinel_port"; then
        echo "127.0.0.1:$sentinel_port"
        exit 0
    fi
    sleep 0.2
done
echo "Redis Sentinel did not report mymaster on port $sentinel_port; see $dir" >&2
exit 1
