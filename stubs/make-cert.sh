#!/usr/bin/env bash
# Makes the stand-in server's TLS certificate (self-signed, for every name in stubs/hosts and
# 127.0.0.1): <dir>/standin.p12 (key, for the server: -Dstandin.keystore) and
# <dir>/standin-trust.jks (certificate only, for -Djavax.net.ssl.trustStore). Password: changeit.
# Usage: stubs/make-cert.sh <dir>
set -euo pipefail
dir=${1:-target}; hosts="$(dirname "$0")/hosts"
mkdir -p "$dir"; rm -f "$dir/standin.p12" "$dir/standin-trust.jks"
san=$(awk '!/^#/ {for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' "$hosts")ip:127.0.0.1
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext "SAN=$san" -storetype PKCS12 -keystore "$dir/standin.p12" -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias standin -keystore "$dir/standin.p12" -storepass changeit \
  | keytool -importcert -noprompt -alias standin -storetype JKS -keystore "$dir/standin-trust.jks" -storepass changeit
