#!/usr/bin/env bash
# Hosts file for -Djdk.net.hosts.file: the stand-in servers' names resolve to this machine. The JVM
# then resolves ONLY from this file, so localhost and this machine's own name are in it too
# (InetAddress.getLocalHost()).
# usage: make-hosts.sh OUT [IP]   (IP of the stand-in servers, default 127.0.0.1)
set -euo pipefail
OUT=${1:?usage: make-hosts.sh OUT}
IP=${2:-127.0.0.1}
mkdir -p "$(dirname "$OUT")"
printf '127.0.0.1 localhost %s\n%s chat.example api.example media.example presence-server.example webpages.example\n' \
  "$(hostname)" "$IP" > "$OUT"
