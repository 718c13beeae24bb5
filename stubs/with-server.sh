#!/usr/bin/env bash
# Starts the stand-in server (stubs/StandInServer.java), waits until its ports accept, runs the
# command given from the project root, stops the server and exits with the command's status.
cd "$(dirname "$0")/.."
java stubs/StandInServer.java &
server=$!
trap 'kill $server 2>/dev/null; wait $server 2>/dev/null' EXIT
for port in 7582 80 5582 5003; do
    tries=0
    until (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; do
        tries=$((tries + 1))
        if [ $tries -gt 120 ] || ! kill -0 $server 2>/dev/null; then
            echo "stand-in server did not start" >&2
            exit 1
        fi
        sleep 0.5
    done
done
"$@"
