# Sourced by start.sh and test.sh: starts the XMPP server (stubs/prosody, a fresh one under
# target/xmpp) and then the backend replacement (stubs/server) for this shell's run, and stops both
# on exit.
mkdir -p target
rm -rf target/xmpp
bash stubs/prosody/start.sh target/xmpp > target/xmpp.out || { cat target/xmpp.out >&2; exit 1; }
python3 stubs/server/server.py > target/server.out 2> target/server.log &
server_pid=$!
trap 'kill $server_pid 2>/dev/null; bash stubs/prosody/stop.sh target/xmpp' EXIT
for _ in $(seq 100); do grep -q ready target/server.out && break; sleep 0.1; done
grep -q ready target/server.out || { echo "backend replacement did not start" >&2; cat target/server.log >&2; exit 1; }
