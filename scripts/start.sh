#!/usr/bin/env bash
# The README's start command: starts the backend replacement and the XMPP server, then the app as
# Android does (FullTimeApp, then Splash) under Robolectric; each screen it reaches is written to
# target/screens/ (its text and a PNG picture).
set -eu
cd "$(dirname "$0")/.."
. scripts/servers.sh
mvn -B -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
