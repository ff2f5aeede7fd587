#!/usr/bin/env bash
# Starts Debian's prosody as the app's chat server (the real one is not rebuilt): vhost
# chat.example on IP:5222 (default 127.0.0.1), STARTTLS required, offline storage, accounts made by the backend
# stand-in with prosodyctl. It also serves the presence status page on 127.0.0.1:9090 with the
# module in stubs/prosody (mod_presence_status).
# Another IP of the loopback net (e.g. 127.0.0.5) lets a second checkout run its own servers.
# usage: start-prosody.sh DIR CERTDIR [IP]   -> writes DIR/prosody.cfg.lua, DIR/run.pid
# accounts: prosodyctl --config DIR/prosody.cfg.lua register USER chat.example PASSWORD
# stop:     kill "$(cat DIR/run.pid)"
set -euo pipefail
DIR=${1:?usage: start-prosody.sh DIR CERTDIR}
CERTS=${2:?usage: start-prosody.sh DIR CERTDIR}
IP=${3:-127.0.0.1}
mkdir -p "$DIR"
DIR=$(cd "$DIR" && pwd)
CERTS=$(cd "$CERTS" && pwd)
MODULES=$(cd "$(dirname "$0")/../prosody" && pwd)

listening() { (exec 3<>"/dev/tcp/$IP/$1") 2>/dev/null; }

if listening 5222; then
  if [ -f "$DIR/run.pid" ] && kill -0 "$(cat "$DIR/run.pid")" 2>/dev/null; then
    echo "prosody already running (pid $(cat "$DIR/run.pid"))"
    exit 0
  fi
  echo "port 5222 is held by another server" >&2
  exit 1
fi

if ! command -v prosody >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody >/dev/null
  # the package's own service may have started with /etc/prosody's config; ours replaces it
  service prosody stop >/dev/null 2>&1 || true
fi

mkdir -p "$DIR/data"
cat > "$DIR/prosody.cfg.lua" <<CFG
pidfile = "$DIR/prosody.pid"
run_as_root = true            -- prosody refuses to run as root otherwise
data_path = "$DIR/data"
plugin_paths = { "$MODULES" }
certificates = "$CERTS"
log = { info = "$DIR/prosody.log"; error = "$DIR/prosody.err" }
interfaces = { "$IP" }
c2s_ports = { 5222 }
http_interfaces = { "$IP" }
http_ports = { 9090 }
https_ports = { }
http_default_host = "chat.example"
modules_enabled = { "roster"; "saslauth"; "tls"; "disco"; "offline"; "ping"; "posix"; "presence_status" }
modules_disabled = { "s2s" }
allow_registration = false
c2s_require_encryption = true
authentication = "internal_hashed"
storage = "internal"
VirtualHost "chat.example"
  ssl = { key = "$CERTS/server.key"; certificate = "$CERTS/server.crt" }
CFG
nohup prosody --config "$DIR/prosody.cfg.lua" -F > "$DIR/console.log" 2>&1 &
echo $! > "$DIR/run.pid"
for i in $(seq 1 100); do
  if listening 5222 && listening 9090; then
    echo "prosody pid $(cat "$DIR/run.pid") listening on $IP:5222 (xmpp) and $IP:9090 (presence)"
    exit 0
  fi
  kill -0 "$(cat "$DIR/run.pid")" 2>/dev/null || { echo "prosody died:" >&2; cat "$DIR/console.log" "$DIR/prosody.err" >&2 2>/dev/null; exit 1; }
  sleep 0.1
done
echo "prosody did not open ports 5222 and 9090" >&2
kill "$(cat "$DIR/run.pid")"
exit 1
