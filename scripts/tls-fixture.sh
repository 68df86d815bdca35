#!/usr/bin/env bash
# The replacement content and alert servers' HTTPS: a self-signed certificate for their host names
# (server key store), a trust store holding it, and a hosts file mapping those names to 127.0.0.1.
# The surefire argLine points -Djavax.net.ssl.trustStore and -Djdk.net.hosts.file at them.
# Usage: tls-fixture.sh <dir>
set -euo pipefail
DIR=$1
KEYTOOL=${JAVA_HOME:+$JAVA_HOME/bin/}keytool
mkdir -p "$DIR"
cat > "$DIR/hosts" <<HOSTS
127.0.0.1 localhost
127.0.0.1 content.example
127.0.0.1 alert.example
127.0.0.1 alert-at.example
HOSTS
[ -f "$DIR/server.p12" ] && [ -f "$DIR/trust.p12" ] && exit 0
rm -f "$DIR/server.p12" "$DIR/trust.p12" "$DIR/server.crt"
"$KEYTOOL" -genkeypair -alias content -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=content.example -ext SAN=dns:content.example,dns:alert.example,dns:alert-at.example \
  -keystore "$DIR/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit -noprompt
"$KEYTOOL" -exportcert -alias content -keystore "$DIR/server.p12" -storepass changeit -file "$DIR/server.crt"
"$KEYTOOL" -importcert -alias content -file "$DIR/server.crt" \
  -keystore "$DIR/trust.p12" -storetype PKCS12 -storepass changeit -noprompt
