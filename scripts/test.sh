#!/usr/bin/env bash
# Builds and runs the tests. Uses the database of TALLETO_DB_URL (with TALLETO_DB_USER and
# TALLETO_DB_PASSWORD) when it is set, else a throwaway PostgreSQL cluster.
set -euo pipefail
cd "$(dirname "$0")/.."
. scripts/common.sh

if [ -z "${TALLETO_DB_URL:-}" ]; then
    pgdir=$(mktemp -d)
    trap 'pg_stop "$pgdir"; rm -rf "$pgdir"' EXIT
    pg_start "$pgdir" "${TALLETO_PG_PORT:-55432}"
fi
mvn -B verify -Dtalleto.db.url="$TALLETO_DB_URL" -Dtalleto.db.user="${TALLETO_DB_USER:-postgres}" \
    -Dtalleto.db.password="${TALLETO_DB_PASSWORD:-}"
