#!/usr/bin/env bash
# Starts the app's server stand-in (stubs/server) on 127.0.0.1 from the command line:
#   bash build/stub-server.sh [port] [data file]
# The port defaults to the setting -Dxunai.server.port (XUNAI_SERVER_PORT here), else 8765, the app's default;
# the data file to stubs/server/data.json. The app reads the same setting (com.whodm.devkit.httplibrary.HttpConfig).
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f target/classes/stubserver/StubServer.class ] || mvn -B -q compile
exec java -Dxunai.server.port="${XUNAI_SERVER_PORT:-8765}" \
  -cp "target/classes:$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar" stubserver.StubServer "$@"
