#!/bin/bash
# Local backend: PostgreSQL 15 + PostGIS in its own cluster, then Parse Server with LiveQuery.
# Usage: bash server/start.sh        start afresh (empty database), return once healthy
#        bash server/start.sh stop   stop both
# Everything runs under server/.run/: pids, parse.log, pg/log, uploaded files.
set -e
HERE="$(cd "$(dirname "$0")" && pwd)"
STUBS="$(cd "$HERE/../stubs/server" && pwd)"
RUN="$HERE/.run"
PG_BIN=/usr/lib/postgresql/15/bin
PG_PORT="${PG_PORT:-54329}"
PORT="${PARSE_PORT:-1337}"
URL="http://127.0.0.1:$PORT/parse"

as_pg() { if [ "$(id -u)" = 0 ]; then su postgres -c "$1"; else sh -c "$1"; fi; }

stop() {
  [ -f "$RUN/pids" ] || return 0
  for pid in $(cat "$RUN/pids"); do kill "$pid" 2>/dev/null || true; done
  for pid in $(cat "$RUN/pids"); do
    for _ in $(seq 100); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
  done
  rm -f "$RUN/pids"
}

stop
if [ "$1" = stop ]; then exit 0; fi
if curl -s "$URL/health" >/dev/null; then echo "port $PORT is taken" >&2; exit 1; fi

[ -d "$HERE/node_modules" ] || (cd "$HERE" && npm ci)
rm -rf "$RUN"
mkdir -p "$RUN/pg"
if [ "$(id -u)" = 0 ]; then chown postgres "$RUN/pg"; fi
as_pg "$PG_BIN/initdb -D $RUN/pg -U postgres -A trust >/dev/null"
as_pg "$PG_BIN/pg_ctl -D $RUN/pg -l $RUN/pg/log -w -o '-c listen_addresses=127.0.0.1 -p $PG_PORT -k \"\"' start >/dev/null"
head -1 "$RUN/pg/postmaster.pid" > "$RUN/pids"
as_pg "$PG_BIN/createdb -h 127.0.0.1 -p $PG_PORT -U postgres parse"
as_pg "$PG_BIN/psql -q -h 127.0.0.1 -p $PG_PORT -U postgres -d parse -c 'create extension if not exists postgis'"

cat > "$RUN/config.json" <<EOF
{
  "appId": "app",
  "masterKey": "masterKey",
  "databaseURI": "postgres://postgres@127.0.0.1:$PG_PORT/parse",
  "host": "127.0.0.1",
  "port": $PORT,
  "mountPath": "/parse",
  "serverURL": "$URL",
  "publicServerURL": "$URL",
  "cloud": "$HERE/cloud/main.js",
  "allowClientClassCreation": true,
  "enforcePrivateUsers": false,
  "filesAdapter": {"module": "@parse/fs-files-adapter"},
  "push": {"adapter": {"module": "$STUBS/push-adapter.js"}},
  "auth": {"accountkit": {"module": "$STUBS/accountkit-auth.js"}},
  "startLiveQueryServer": true,
  "liveQuery": {"classNames": ["Message", "MessageList"]}
}
EOF
# Run from .run so the files adapter keeps uploads in .run/files.
(cd "$RUN" && exec node "$HERE/node_modules/parse-server/bin/parse-server" config.json > parse.log 2>&1) &
echo $! >> "$RUN/pids"

for _ in $(seq 120); do
  if curl -sf "$URL/health" >/dev/null; then
    # The feed filters posts with "$ne" on these columns before any post has them: Postgres
    # answers nothing for a column that doesn't exist, so create them up front.
    curl -sf -X POST "$URL/schemas/posts" -H "X-Parse-Application-Id: app" -H "X-Parse-Master-Key: masterKey" \
      -H "Content-Type: application/json" -d '{"fields":{"hidden":{"type":"String"},"hider":{"type":"String"}}}' >/dev/null
    echo "Parse Server up at $URL"; exit 0
  fi
  kill -0 $! 2>/dev/null || break
  sleep 0.5
done
tail -20 "$RUN/parse.log"; stop; echo "Parse Server did not start" >&2; exit 1
