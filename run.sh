#!/usr/bin/env bash
# Starts the app: the book service's stand-in (stubs/server.py) on 127.0.0.1, then the app under
# Robolectric pointed at it (src/test/java/com/pelnevex/marsauto/Launch.java); the stub stops after.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8765}
python3 stubs/server.py "$port" &
stub=$!
trap 'kill $stub' EXIT
sleep 1
mvn -B -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false -Dapi.base.url="http://127.0.0.1:$port/iRecoBookService.svc/"
