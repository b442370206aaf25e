#!/usr/bin/env bash
# Starts the module as a NetLinx master would, with the stand-in DTV server on its own test host:
# the network namespace dtvhost (10.208.0.2), joined to this side (10.208.0.1) by a veth pair.
# Then type NetLinx commands, one a line; end input (Ctrl-D) to stop. Needs root for ip netns.
set -e
cd "$(dirname "$0")/.."
if ! ip netns list | grep -qw dtvhost
then
	ip netns add dtvhost
	ip link add veth-dtv type veth peer name veth-dtvhost
	ip link set veth-dtvhost netns dtvhost
	ip addr add 10.208.0.1/24 dev veth-dtv
	ip link set veth-dtv up
	ip netns exec dtvhost ip addr add 10.208.0.2/24 dev veth-dtvhost
	ip netns exec dtvhost ip link set veth-dtvhost up
fi
mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath -Dmdep.includeScope=runtime
ip netns exec dtvhost java -cp target/classes server.DtvServer &
server=$!
trap 'kill $server' EXIT
java -cp "target/classes:$(cat target/classpath)" -DIP_Address=10.208.0.2 master.NetLinxMaster
