#!/usr/bin/env bash
# Starts the app's chat server (Debian's prosody) on this machine unless it runs, with the config
# stubs/prosody/prosody.cfg.lua, and registers the stand-in API server's seed users
# (stubs/standin/seed.json) with the password the app logs in with (PasswordEncryptUtil: the MD5
# of the seed password). Domain and port are the app's settings xmpp_domain and xmpp_port.
# Data, log and pid go to $PROSODY_DIR (default /tmp/weichat-prosody).
set -euo pipefail
cd "$(dirname "$0")/../.."
dir="${PROSODY_DIR:-/tmp/weichat-prosody}"
setting() { sed -n "s:.*name=\"$1\">\([^<]*\)<.*:\1:p" src/main/res/values/strings.xml; }
domain="$(setting xmpp_domain)"
port="$(setting xmpp_port)"
mkdir -p "$dir/data" "$dir/certs"
sed -e "s:@DIR@:$dir:g" -e "s:@DOMAIN@:$domain:g" -e "s:@PORT@:$port:g" \
  stubs/prosody/prosody.cfg.lua > "$dir/prosody.cfg.lua"
ctl() { prosodyctl --config "$dir/prosody.cfg.lua" "$@"; }
python3 - stubs/standin/seed.json <<'PY' | while read -r user password; do ctl register "$user" "$domain" "$password" >/dev/null; done
import hashlib, json, sys
for u in json.load(open(sys.argv[1]))["users"]:
    if u["password"]:
        print(u["userId"], hashlib.md5(u["password"].encode()).hexdigest())
PY
ctl status >/dev/null 2>&1 || ctl start
for _ in $(seq 50); do
  (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && exit 0
  sleep 0.2
done
echo "prosody did not open port $port; see $dir/prosody.log" >&2
exit 1
