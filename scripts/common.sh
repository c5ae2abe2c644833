# Shared by test.sh and start.sh: the JDK to build with, and a PostgreSQL cluster run as the
# postgres user on loopback.

JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-*-jdk-* 2>/dev/null | sort -V | tail -1)
export JAVA_HOME PATH="$JAVA_HOME/bin:$PATH"

pg_bin() {
    if ! ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1; then
        apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
    fi
    dirname "$(ls /usr/lib/postgresql/*/bin/initdb | sort -V | tail -1)"
}

# pg_start DIR PORT: creates the cluster in DIR if needed, starts it and creates database talleto.
pg_start() {
    local bin dir=$1 port=$2
    bin=$(pg_bin)
    mkdir -p "$dir" && chown postgres "$dir"
    [ -f "$dir/PG_VERSION" ] || runuser -u postgres -- "$bin/initdb" -D "$dir" -A trust -U postgres >/dev/null
    runuser -u postgres -- "$bin/pg_ctl" -D "$dir" status >/dev/null \
        || runuser -u postgres -- "$bin/pg_ctl" -D "$dir" -l "$dir/server.log" -w \
            -o "-c listen_addresses=127.0.0.1 -p $port -k $dir" start >/dev/null
    psql -h 127.0.0.1 -p "$port" -U postgres -tc "select 1 from pg_database where datname = 'talleto'" \
        | grep -q 1 || psql -q -h 127.0.0.1 -p "$port" -U postgres -c "create database talleto"
    TALLETO_DB_URL="jdbc:postgresql://127.0.0.1:$port/talleto"
    TALLETO_DB_USER=postgres
}

pg_stop() {
    runuser -u postgres -- "$(pg_bin)/pg_ctl" -D "$1" -m fast stop >/dev/null || true
}
