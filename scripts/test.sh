#!/usr/bin/env bash
# The README's test command: starts the backend replacement and the XMPP server on this machine,
# builds the app and runs its tests under Robolectric.
set -eu
cd "$(dirname "$0")/.."
. scripts/servers.sh
mvn -B -q test "$@"
