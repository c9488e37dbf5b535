#!/usr/bin/env bash
# Starts the app's Parse backend: Debian's PostgreSQL, then Parse Server on http://localhost:1337/parse.
set -e
cd "$(dirname "$0")"
cluster=$(pg_lsclusters -h | awk 'NR==1 {print $1, $2}')
pg_ctlcluster $cluster start >/dev/null 2>&1 || true
until pg_isready -q -h localhost; do sleep 1; done
su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='earnpaisa'\"" | grep -q 1 ||
  su postgres -c "psql -c \"CREATE ROLE earnpaisa LOGIN PASSWORD 'earnpaisa'\""
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname='earnpaisa'\"" | grep -q 1 ||
  su postgres -c "createdb -O earnpaisa earnpaisa"
[ -x node_modules/.bin/parse-server ] || npm ci --no-audit --no-fund
curl -sf http://localhost:1337/parse/health >/dev/null && exit 0
nohup node_modules/.bin/parse-server config.json > parse-server.log 2>&1 &
for i in $(seq 1 120); do
  curl -sf http://localhost:1337/parse/health >/dev/null && exit 0
  sleep 1
done
cat parse-server.log; exit 1
