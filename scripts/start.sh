#!/usr/bin/env bash
# The app's start: builds the app, starts the server stand-in (in the test JVM, on loopback) and
# launches the app from its launcher activity under Robolectric (AppStartTest): privacy consent,
# login with an account of stubs/server/data/user/accounts.json, the main screen and its tabs.
# Prints each screen it reaches, a line each, and saves a PNG of each under target/screens/.
#
#   scripts/start.sh [mvn options, e.g. -o]
#
# Settings (environment): START_ACCOUNT, START_PASSWORD (default: the first account of
# accounts.json with a mobile number), START_PORT (the stand-in's port, default a free one; 80,
# which needs root, lets the message-centre WebSocket reach it too).
set -uo pipefail
cd "$(dirname "$0")/.."
args=(-B -ntp test -Dtest=AppStartTest -Dsurefire.failIfNoSpecifiedTests=false)
[ -n "${START_ACCOUNT:-}" ] && args+=("-Dstart.account=$START_ACCOUNT")
[ -n "${START_PASSWORD:-}" ] && args+=("-Dstart.password=$START_PASSWORD")
[ -n "${START_PORT:-}" ] && args+=("-Dstart.port=$START_PORT")
mkdir -p target
rm -f target/screens/screens.txt
mvn "${args[@]}" "$@" > target/start.log 2>&1
rc=$?
if [ -f target/screens/screens.txt ]; then
    cat target/screens/screens.txt
else
    tail -n 40 target/start.log
fi
grep -E 'Tests run:|FAIL' target/start.log | tail -n 3
echo "build log: target/start.log; screens: target/screens/"
exit $rc
