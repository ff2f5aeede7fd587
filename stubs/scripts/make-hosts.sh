#!/usr/bin/env bash
# Hosts file for -Djdk.net.hosts.file: the stand-in servers' names resolve to this machine. The JVM
# then resolves ONLY from this file, so localhost and this machine's own name are in it too
# (InetAddress.getLocalHost()).
# usage: make-hosts.sh OUT
set -euo pipefail
OUT=${1:?usage: make-hosts.sh OUT}
mkdir -p "$(dirname "$OUT")"
printf '127.0.0.1 localhost %s\n127.0.0.1 chat.example api.example media.example presence-server.example webpages.example\n' \
  "$(hostname)" > "$OUT"
