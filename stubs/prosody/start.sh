#!/usr/bin/env bash
# Starts the stand-in chat server (Debian's prosody, prosody.cfg.lua beside this script) in the
# background for local runs and tests, and prints "ready" once port 5222 answers. Everything goes
# under the runtime directory $1 (default target/xmpp): data/, certs/ (a self-signed certificate for
# the virtual host, made anew at each start), truststore.p12, prosody.pid, prosody.log, prosody.err.
# truststore.p12 holds that certificate for the app's JVM (-Djavax.net.ssl.trustStore=<it>): PKCS12,
# password changeit, stored without certificate encryption or MAC so that the JVM reads it with or
# without -Djavax.net.ssl.trustStorePassword. stop.sh with the same directory stops prosody.
# Environment: FULLTIME_XMPP_HOST (virtual host = the host the app dials, default localhost),
# FULLTIME_XMPP_ADMIN_PASSWORD (admin@<host>, made at first start, default admin).
set -eu
here="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "${1:-target/xmpp}"
runtime="$(cd "${1:-target/xmpp}" && pwd)"
host="${FULLTIME_XMPP_HOST:-localhost}"
mkdir -p "$runtime/data" "$runtime/certs"

openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=$host" -addext "subjectAltName=DNS:$host" \
    -keyout "$runtime/certs/$host.key" -out "$runtime/certs/$host.crt" 2> /dev/null
rm -f "$runtime/truststore.p12"
keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE \
    -importcert -noprompt -alias fulltime-xmpp -file "$runtime/certs/$host.crt" \
    -keystore "$runtime/truststore.p12" -storetype PKCS12 -storepass changeit > /dev/null 2>&1

FULLTIME_XMPP_HOST="$host" FULLTIME_XMPP_RUNTIME="$runtime" FULLTIME_XMPP_PLUGINS="$here/plugins" \
    prosody --config "$here/prosody.cfg.lua" -F > "$runtime/prosody.out" 2>&1 < /dev/null &

for _ in $(seq 100); do
    (exec 3<> /dev/tcp/127.0.0.1/5222) 2> /dev/null && { echo ready; exit 0; }
    sleep 0.1
done
echo "prosody did not start" >&2
cat "$runtime/prosody.out" "$runtime/prosody.err" >&2 2> /dev/null || true
exit 1
