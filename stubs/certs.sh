#!/usr/bin/env bash
# Run by the build (pom.xml, generate-resources): makes the self-signed certificate of the web API
# stand-in (stubs/apiserver) for the hosts in stubs/hosts, and target/stubs/truststore.p12 that
# trusts it, for -Djavax.net.ssl.trustStore. Does nothing when they exist.
set -euo pipefail
d=target/stubs
if [ -f $d/truststore.p12 ]; then exit 0; fi
mkdir -p $d
san=$(awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' stubs/hosts)ip:127.0.0.1
keytool -genkeypair -keystore $d/server.p12 -storepass changeit -alias server -keyalg RSA \
  -validity 3650 -dname CN=apiserver -ext "san=$san"
keytool -exportcert -keystore $d/server.p12 -storepass changeit -alias server -file $d/server.cer
keytool -importcert -noprompt -keystore $d/truststore.p12 -storepass changeit -alias server \
  -file $d/server.cer
