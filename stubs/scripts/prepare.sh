#!/usr/bin/env bash
# Prepares the stand-in servers for a run or the tests: the certificate and trust store (only if
# missing), the hosts file, and the chat server (prosody, only if not running). The backend
# stand-in itself runs in the JVM (backend.BackendServer.start()).
# usage: prepare.sh STUBSDIR [IP]   (IP: see start-prosody.sh) -> STUBSDIR/certs, STUBSDIR/hosts, STUBSDIR/prosody
set -euo pipefail
STUBS=${1:?usage: prepare.sh STUBSDIR}
IP=${2:-127.0.0.1}
HERE=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$STUBS"
if [ ! -f "$STUBS/certs/server.p12" ] || [ ! -f "$STUBS/certs/truststore.p12" ] || [ ! -f "$STUBS/certs/server.key" ]; then
  "$HERE/make-certs.sh" "$STUBS/certs"
fi
"$HERE/make-hosts.sh" "$STUBS/hosts" "$IP"
"$HERE/start-prosody.sh" "$STUBS/prosody" "$STUBS/certs" "$IP"
