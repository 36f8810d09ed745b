#!/usr/bin/env bash
# The README's test command: builds the app and runs its tests under Robolectric.
set -eu
cd "$(dirname "$0")/.."
mvn -B -q test
