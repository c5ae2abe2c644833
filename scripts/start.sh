#!/usr/bin/env bash
# Builds and starts the server at http://localhost:8080/ui/ (the port is the setting talleto.port).
# Uses the database of TALLETO_DB_URL when it is set, else a PostgreSQL cluster under data/.
# Other settings go as -D options: scripts/start.sh -Dtalleto.admin.password=secret
set -euo pipefail
cd "$(dirname "$0")/.."
. scripts/common.sh

if [ -z "${TALLETO_DB_URL:-}" ]; then
    pg_start "$PWD/data/pg" "${TALLETO_PG_PORT:-5432}"
fi
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java -Dtalleto.db.url="$TALLETO_DB_URL" -Dtalleto.db.user="${TALLETO_DB_USER:-postgres}" \
    -Dtalleto.db.password="${TALLETO_DB_PASSWORD:-}" "$@" \
    -cp "target/classes:$(cat target/classpath.txt)" org.talleto.ui.rest.server.TalletoServer
