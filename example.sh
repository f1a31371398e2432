#!/usr/bin/env bash
# Runs the example host app (example/) under Robolectric against the server stand-in on
# 127.0.0.1:18080, and prints the SDK's results, one line a result. See README "Running the example".
#
#   ./example.sh [maven options] JOB [ARGS] [JOB [ARGS]]...
#
#   register [<code> <otp>] <pin>       register with an activation code; seeds a user when none is given
#   findback [<name> <idCard> <otp>] <pin>   find back a user by name and ID card number (new keys here)
#   login [<msspID> <jobId>] <pin>      log in, signing a sign job; seeds the job when none is given
#   sign [<msspID> <jobId>] <pin>       sign a sign job; seeds the job when none is given
#   seed-user | seed-signjob [<msspID>] | server     seed the stand-in, or keep it running (Ctrl-C ends it)
#
# The jobs of one command run in one app (the SDK keeps its keys in the app's data, which lasts one
# command): e.g. ./example.sh register 123456 sign 123456
set -uo pipefail
cd "$(dirname "$0")"

mvnopts=()
while [ $# -gt 0 ] && [[ $1 == -* ]]; do
    mvnopts+=("$1")
    shift
done
if [ $# -eq 0 ]; then
    sed -n '2,15s/^# \{0,1\}//p' "$0"
    exit 2
fi

tmp=$(mktemp -d)
printf '%s\n' "$@" > "$tmp/args"
: > "$tmp/out"
tail -n +1 -f "$tmp/out" &
tailpid=$!
mvn -B -q "${mvnopts[@]}" test -Dtest=ExampleRun \
    -Dexample.args="$tmp/args" -Dexample.out="$tmp/out" > "$tmp/log" 2>&1
rc=$?
sleep 0.5
kill $tailpid 2>/dev/null
if [ $rc -ne 0 ]; then
    # a job's result that was no success ends the run; anything else is told by Maven's output
    if [ ! -s "$tmp/out" ] || grep -q '^error:' "$tmp/out"; then
        echo "example.sh: the run failed; Maven's output is in $tmp/log" >&2
        exit 1
    fi
    rm -rf "$tmp"
    exit 1
fi
rm -rf "$tmp"
