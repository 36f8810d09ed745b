#!/usr/bin/env bash
# Stops the prosody that start.sh started with the same runtime directory $1 (default target/xmpp).
set -eu
pidfile="${1:-target/xmpp}/prosody.pid"
[ -s "$pidfile" ] || exit 0
pid="$(cat "$pidfile")"
kill "$pid" 2> /dev/null || exit 0
for _ in $(seq 50); do kill -0 "$pid" 2> /dev/null || exit 0; sleep 0.1; done
