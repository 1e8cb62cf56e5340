/*
 * Tests that a session's ECLCommNotify hears only that session's communication changes and gets
 * NotifyStop on unregistration, that a null or second notify object is refused, and that an
 * ECLConnMgr's ECLStartNotify hears session stops, starts and openings. Recorders append to
 * CopyOnWriteArrayList so one thread can fill a list while StandIn.await polls its size on
 * another.
 */
package com.ibm.eNetwork.ECL;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Communication notifications (ECLCommNotify) and session start notifications (ECLStartNotify).
 * The tests share one emulator and its event connection. Their sessions open before any test
 * registers, so that no test hears another's sessions open.
 */
class CommEventTest {
	static StandIn emulator;
	static ECLSession comm1, comm2, refused, mgr1;

	@BeforeAll
	static void start() throws Exception {
		emulator = StandIn.start("3270", null);
		comm1 = StandIn.session("comm 1", 1);
		comm2 = StandIn.session("comm 2", 1);
		refused = StandIn.session("refused 1", 1);
		mgr1 = StandIn.session("mgr 1", 1);
	}

	@AfterAll
	static void stop() throws Exception {
		emulator.close();
	}

	/**
	 * Each call becomes one string, such as "comm 1 started" or "comm 1 stop 1", so a whole
	 * sequence is checked with one List.of.
	 */
	static class CommRecorder implements ECLCommNotify {
		final List<Object> calls = new CopyOnWriteArrayList<>();

		public void NotifyEvent(ECLConnection conn, boolean connected) {
			calls.add(conn.GetName() + (connected ? " started" : " stopped"));
		}

		public void NotifyStop(ECLConnection conn, int reason) {
			calls.add(conn.GetName() + " stop " + reason);
		}
	}

	@Test
	void notifiesThisSessionsCommunicationChanges() throws Exception {
		ECLSession mine = comm1, other = comm2;
		CommRecorder notify = new CommRecorder();
		// With true the current state is reported at once, giving the first entry before anything
		// changes; the later registrations with false start empty.
		mine.RegisterCommEvent(notify, true);
		assertEquals(List.of("comm 1 started"), notify.calls);

		// The other session stops first, so any of its events that reached this recorder would
		// show up as a wrong entry; the sleep below gives such late entries time to arrive before
		// the exact check.
		other.StopCommunication();
		mine.StopCommunication();
		StandIn.await("stop", () -> notify.calls.size() == 2);
		mine.StartCommunication();
		other.StartCommunication();
		StandIn.await("start", () -> notify.calls.size() == 3);
		Thread.sleep(2000);
		assertEquals(List.of("comm 1 started", "comm 1 stopped", "comm 1 started"), notify.calls);

		mine.UnregisterCommEvent(notify);
		// NotifyStop with reason 1 is already recorded when UnregisterCommEvent returns.
		assertEquals("comm 1 stop 1", notify.calls.get(3));
		CommRecorder again = new CommRecorder();
		mine.RegisterCommEvent(again, false);
		mine.StopCommunication();
		StandIn.await("the new notify object's stop", () -> again.calls.size() == 1);
		// The unregistered recorder stays at four entries while the new one hears the stop.
		assertEquals(4, notify.calls.size());
		mine.UnregisterCommEvent(again);
	}

	@Test
	void refusesANullOrSecondNotifyObject() throws Exception {
		ECLSession session = refused;
		// assertThrows returns the ECLErr: message number 10 for a null object, 11 for a second
		// one while one is registered.
		assertEquals(10, assertThrows(ECLErr.class, () -> session.RegisterCommEvent(null, true)).GetMsgNumber());
		CommRecorder first = new CommRecorder();
		session.RegisterCommEvent(first, false);
		assertEquals(11, assertThrows(ECLErr.class, () -> session.RegisterCommEvent(new CommRecorder(), true)).GetMsgNumber());
		assertEquals(List.of(), first.calls);
	}

	@Test
	void connMgrHearsSessionsStartAndStop() throws Exception {
		ECLSession session = mgr1;
		List<String> calls = new CopyOnWriteArrayList<>();
		ECLConnMgr mgr = new ECLConnMgr(new java.util.Properties());
		// The emulator tells of every session; the other tests' sessions are on other hosts.
		mgr.RegisterStartEvent((m, name, started) -> {
			// Only "mgr" names are kept, and m == mgr checks that the callback gets the manager it
			// was registered on.
			if (name.startsWith("mgr"))
				calls.add((m == mgr) + " " + name + " " + started);
		});
		session.StopCommunication();
		StandIn.await("stop", () -> calls.size() == 1);
		session.StartCommunication();
		StandIn.await("start", () -> calls.size() == 2);
		// The expected list shows this new session reported as started under the name "mgr 2".
		StandIn.session("mgr", 1);
		StandIn.await("new session", () -> calls.size() == 3);
		assertEquals(List.of("true mgr 1 false", "true mgr 1 true", "true mgr 2 true"), calls);
	}
}
