#!/usr/bin/env bash
# Self-signed certificate for the stand-in servers (the app's backend and the chat server, which
# are not rebuilt): server.p12 for the backend's HttpsServer, truststore.p12 for the JVM that runs
# the app, and PEM copies (server.key, server.crt) for prosody. Store password: changeit.
# usage: make-certs.sh OUTDIR
set -euo pipefail
OUT=${1:?usage: make-certs.sh OUTDIR}
PASS=changeit
mkdir -p "$OUT"
rm -f "$OUT/server.p12" "$OUT/truststore.p12" "$OUT/server.crt" "$OUT/server.key"
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=chat.example" \
  -ext "SAN=dns:chat.example,dns:api.example,dns:media.example,dns:presence-server.example,dns:webpages.example,dns:localhost,ip:127.0.0.1" \
  -keystore "$OUT/server.p12" -storetype PKCS12 -storepass $PASS -keypass $PASS
keytool -exportcert -rfc -alias server -keystore "$OUT/server.p12" -storepass $PASS -file "$OUT/server.crt"
keytool -importcert -noprompt -alias server -file "$OUT/server.crt" \
  -keystore "$OUT/truststore.p12" -storetype PKCS12 -storepass $PASS
# keytool cannot write a PEM private key; prosody needs one
openssl pkcs12 -in "$OUT/server.p12" -passin pass:$PASS -nodes -nocerts | openssl pkey -out "$OUT/server.key"
chmod 600 "$OUT/server.key"
