#!/bin/bash
# Builds Tranz and starts the MIDlet in MicroEmulator's window, with the stub server (stubs/server)
# on this machine. The server keeps running between starts of the app (its state is in memory and
# its console is target/server.log); stop it with: kill $(cat target/server.pid)
# The phone's files and record stores live under target/phone; its contact book is stubs/pim/contacts.txt.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8080}
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
if ! (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; then
  nohup java -cp target/test-classes TranzServer "$PORT" > target/server.log 2>&1 &
  echo $! > target/server.pid
  sleep 1
fi
mkdir -p target/phone/.microemulator/filesystem/c/{photos,music,videos} target/phone/.microemulator/filesystem/e
exec java -Duser.home="$PWD/target/phone" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
  -Dtranz.contacts=stubs/pim/contacts.txt -Dfileconn.dir.photos=file:///c/photos/ \
  -Dfileconn.dir.music=file:///c/music/ -Dfileconn.dir.videos=file:///c/videos/ \
  -cp "$(cat target/cp.txt):target/classes" org.microemu.app.Main --impl org.microemu.cldc.file.FileSystem Tranz
