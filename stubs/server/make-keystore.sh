#!/bin/bash
# Stands in for the back end's real TLS certificate: makes a self-signed key for 127.0.0.1/localhost
# (keystore.p12, used by the stand-in server) and a trust store holding its certificate
# (truststore.p12, given to the test JVM as javax.net.ssl.trustStore). Usage: make-keystore.sh DIR
set -e
dir="$1"
[ -f "$dir/keystore.p12" ] && [ -f "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"
rm -f "$dir/keystore.p12" "$dir/truststore.p12" "$dir/standin.cer"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=localhost" -ext SAN=ip:127.0.0.1,dns:localhost,dns:127.0.0.1 \
  -storetype PKCS12 -keystore "$dir/keystore.p12" -storepass changeit -keypass changeit -noprompt
keytool -exportcert -alias standin -keystore "$dir/keystore.p12" -storepass changeit -file "$dir/standin.cer"
keytool -importcert -alias standin -file "$dir/standin.cer" -storetype PKCS12 \
  -keystore "$dir/truststore.p12" -storepass changeit -noprompt
