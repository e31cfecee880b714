-- The app's chat server: configuration of Debian's prosody on this machine. stubs/prosody/start.sh
-- writes it to the data directory, putting in @DIR@ (that directory), @DOMAIN@ and @PORT@ (the
-- app's xmpp_domain and xmpp_port settings). Plain TCP and plain passwords: local use only.
run_as_root = true
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@/data"
log = { info = "@DIR@/prosody.log" }
c2s_ports = { @PORT@ }
c2s_interfaces = { "127.0.0.1", "::1" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "smacks"; "posix" }
modules_disabled = { "s2s" }

VirtualHost "@DOMAIN@"

-- The rooms: a room is made by the first member who joins it and is usable at once.
Component "muc.@DOMAIN@" "muc"
    muc_room_locking = false
    muc_room_default_persistent = true
