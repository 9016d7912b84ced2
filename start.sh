#!/bin/sh
# Builds Tranz, starts the stub server (stubs/server) and the MIDlet in MicroEmulator's window.
# The phone's files and record stores live under target/phone; its contact book is stubs/pim/contacts.txt.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8080}
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
java -cp target/test-classes TranzServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT INT TERM
mkdir -p target/phone/.microemulator/filesystem/c/photos target/phone/.microemulator/filesystem/e
java -Duser.home="$PWD/target/phone" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
  -Dtranz.contacts=stubs/pim/contacts.txt -Dfileconn.dir.photos=file:///c/photos/ \
  -cp "$(cat target/cp.txt):target/classes" org.microemu.app.Main --impl org.microemu.cldc.file.FileSystem Tranz
