#!/usr/bin/env bash
# The start command: builds the app, then starts the stand-in servers from stubs/ and MyApp with
# MainActivity under Robolectric (start.StartApp), printing what the screen shows and writing
# target/start/screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q verify -DskipTests
mvn -B surefire:test -Dtest=start.StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dsurefire.useFile=false -DtrimStackTrace=false
