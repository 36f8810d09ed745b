-- Prosody configuration of the stand-in for the app's chat server (XMPP). stubs/prosody/start.sh
-- runs prosody with it and sets the ENV_ values read below; everything it writes stays under the
-- runtime directory.
local host = ENV_FULLTIME_XMPP_HOST or "localhost"
local runtime = ENV_FULLTIME_XMPP_RUNTIME

-- start.sh runs as root on the build machines, in the foreground (-F) behind its own "&".
run_as_root = true
pidfile = runtime .. "/prosody.pid"
data_path = runtime .. "/data"
log = { info = runtime .. "/prosody.log", error = runtime .. "/prosody.err" }
plugin_paths = { ENV_FULLTIME_XMPP_PLUGINS }

admins = { "admin@" .. host }
modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "posix", "http", "fulltime_admin" }
modules_disabled = { "s2s", "s2s_auth_certs" }

-- STARTTLS on 5222, required; no direct TLS, no server to server, no in-band registration.
c2s_ports = { 5222 }
c2s_require_encryption = true
allow_registration = false
certificates = runtime .. "/certs"

-- Passwords are kept in plain so that SASL PLAIN works: Smack 4.0 has no SCRAM.
authentication = "internal_plain"
storage = "internal"

-- mod_fulltime_admin answers on http://127.0.0.1:5280/fulltime_admin/ only.
http_ports = { 5280 }
http_interfaces = { "127.0.0.1" }
https_ports = { }
http_default_host = host

-- The app's build dials this host and also uses it as the XMPP domain.
VirtualHost (host)

-- Rooms are made by mod_fulltime_admin only (clients get an error for unknown rooms), persistent,
-- not locked; history is kept in memory and stamped with urn:xmpp:delay.
Component ("conference." .. host) "muc"
    restrict_room_creation = true
    muc_room_default_persistent = true
    muc_room_default_public = false
    muc_room_default_history_length = 50
    max_history_messages = 50
    muc_room_cache_size = 1000
