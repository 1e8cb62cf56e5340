package com.ibm.eNetwork.ECL;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** An ECLConnMgr made while no emulator runs connects at its first request. Its own JVM. */
class ConnMgrLaterTest {

	@Test
	void connectsOnceTheEmulatorRuns() throws Exception {
		ECLConnMgr mgr = new ECLConnMgr(new Properties());
		try (StandIn emulator = StandIn.start("3270", null)) {
			List<String> calls = new CopyOnWriteArrayList<>();
			mgr.RegisterStartEvent((m, name, started) -> calls.add(name + " " + started));
			StandIn.session("host 1", 1);
			StandIn.await("the session's start", () -> calls.contains("host 1 true"));
		}
	}
}
