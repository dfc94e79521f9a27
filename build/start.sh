#!/usr/bin/env bash
# The start command: starts the app under Robolectric as Android would and leaves
# start-output/screen.png and start-output/texts.txt (the visible texts) of the screen it shows.
#   bash build/start.sh                                   the manifest's launcher activity
#   bash build/start.sh ACTIVITY [key=value,key=value]    a named activity with string extras, as `am start`
#   START_APPLICATION=com.bellenix.xunai.imui.TestApplication bash build/start.sh com.bellenix.xunai.imui.MainActivity
#                                                         the IM demo program with its own Application
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.activity="${1:-}" -Dstart.extras="${2:-}" -Dstart.application="${START_APPLICATION:-}" \
  -Dstart.output="$PWD/start-output"
