/*
 * Tests ECLPS notifications against one StandIn started for the whole class. It covers ECLPSNotify
 * objects, listeners registered for one event type, key-event handlers whose return value decides
 * whether the operator's keys reach the screen, and the keyboard lock state in ECLBase.lockEvent.
 * Input typed through emulator.type arrives on another thread, so results go into
 * CopyOnWriteArrayLists and StandIn.await waits for a count before anything is asserted. Notify
 * objects are unregistered in finally.
 */
package com.ibm.eNetwork.ECL;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ibm.eNetwork.ECL.event.ECLPSEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Screen, key and keyboard lock notifications. One stand-in for the class: each test opens new
 * sessions of it, the last one opened receiving the operator's lines.
 */
class PSEventTest {
	/** Row 1: protected "Id" at 2-3, unprotected fields at 5-9 and 11-15; the cursor starts on 5. */
	static final String SCREEN = "{p}Id{}     {}     {p}\n";
	static StandIn emulator;

	@BeforeAll
	static void start() throws IOException {
		emulator = StandIn.start("3270", SCREEN);
	}

	@AfterAll
	static void stop() throws InterruptedException {
		emulator.close();
	}

	/** Records the calls of an ECLPSNotify. */
	static final class Calls implements ECLPSNotify {
		final ECLPS ps;
		final List<String> calls = new CopyOnWriteArrayList<>();

		Calls(ECLPS ps) {
			this.ps = ps;
		}

		public void NotifyEvent(ECLPS p) {
			calls.add(p == ps ? "event" : "other PS");
		}

		public void NotifyError(ECLPS p, ECLErr e) {
			calls.add("error " + e);
		}

		public void NotifyStop(ECLPS p, int reason) {
			calls.add((p == ps ? "" : "other PS ") + "stop " + reason);
		}
	}

	@Test
	void screenChangesNotifyTheirSessionUntilUnregistered() throws Exception {
		// second is opened last, so it is the session whose screen emulator.type changes.
		ECLSession first = StandIn.session("host", 1), second = StandIn.session("host", 1);
		ECLPS ps = first.GetPS(), ps2 = second.GetPS();
		Calls calls = new Calls(ps), calls2 = new Calls(ps2);
		ps.RegisterPSEvent(calls);
		ps2.RegisterPSEvent(calls2);
		try {
			ps.SendKeys("ab");
			ps.SetText("cd", 11);
			emulator.type("x");                   // the second session's screen
			StandIn.await("the operator's change", () -> calls2.calls.size() == 1);
			// SendKeys and SetText on the first session gave one event each, and the operator's x
			// went only to the second session.
			assertEquals(List.of("event", "event"), calls.calls);
			ps.UnregisterPSEvent(calls);
			ps.SendKeys("e");
			emulator.type("y");
			StandIn.await("the operator's second change", () -> calls2.calls.size() == 2);
			// After unregistering, the first recorder gains only stop 1 and nothing for e, while
			// calls2 still gets one event for each operator line.
			assertEquals(List.of("event", "event", "stop 1"), calls.calls);
			assertEquals(List.of("event", "event"), calls2.calls);
		} finally {
			ps.UnregisterPSEvent(calls);
			ps2.UnregisterPSEvent(calls2);
		}
	}

	@Test
	void listenersHearOnlyTheirTypeOfTheirSession() throws Exception {
		ECLSession first = StandIn.session("host", 1), second = StandIn.session("host", 1);
		ECLPS ps = first.GetPS(), ps2 = second.GetPS();
		List<String> heard = new CopyOnWriteArrayList<>();
		// The first session listens for type 1 and the second for type 2; the inline comments show
		// which type each change produces.
		ps.RegisterPSEvent(e -> heard.add((e.GetPS() == ps ? "first " : "other ") + e.GetType()), 1);
		ps2.RegisterPSEvent(e -> heard.add((e.GetPS() == ps2 ? "second " : "other ") + e.GetType()), 2);
		ps.SendKeys("a");                         // 1, first session
		ps.SendKeys("[enter]");                   // 3
		emulator.type("b");                       // 2, second session
		StandIn.await("the operator's change", () -> heard.size() == 2);
		ps2.SendKeys("c");                        // 1, second session
		emulator.type("d");
		StandIn.await("the operator's second change", () -> heard.size() == 3);
		// Only type-1 changes of the first session and type-2 changes of the second are heard:
		// enter (type 3) and the c sent to the second session (type 1) are dropped.
		assertEquals(List.of("first 1", "second 2", "second 2"), heard);
	}

	@Test
	void keyNotificationsDecideWhetherTheOperatorsKeysReachTheScreen() throws Exception {
		ECLSession first = StandIn.session("host", 1), second = StandIn.session("host", 1);
		ECLPS ps = first.GetPS(), ps2 = second.GetPS();
		List<String> keys = new CopyOnWriteArrayList<>(), keys2 = new CopyOnWriteArrayList<>();
		// The first session's handler hears nothing, because the operator's lines reach only the
		// second session.
		ps.RegisterKeyEvent((p, type, k) -> {
			keys.add(type + k);
			return 0;
		});
		ps2.RegisterKeyEvent((p, type, k) -> {
			keys2.add((p == ps2 ? "" : "other PS ") + type + k);
			// Returning 1 for type A consumes the key, and returning 0 lets the line through, so
			// only ab[tab]c changes the screen.
			return type == 'A' ? 1 : 0;
		});
		emulator.type("x");                       // consumed
		emulator.type("ab[tab]c");                // sent on: "ab" on 5-6, "c" on 11, cursor 12
		emulator.type("y");                       // consumed
		StandIn.await("three key events", () -> keys2.size() == 3);
		assertEquals(List.of("Ax", "Mab[tab]c", "Ay"), keys2);
		assertEquals(List.of(), keys);
		// ab lands on 5-6, tab moves to 11, c lands there, and the cursor ends at 12.
		assertEquals(12, ps2.GetCursorPos());
		char[] text = new char[15];
		ps2.GetString(text, 15);
		// Index 4 is position 5, so this reads 5..15: ab, three field blanks and the attribute at
		// 10 shown as a blank, then c and four blanks.
		assertEquals("ab    c    ", new String(text, 4, 11));
	}

	@Test
	void lockEventsOfAnAidKeyAreRecordedForTheSessionsHandle() throws Exception {
		ECLSession session = StandIn.session("host", 1);
		ECLPS ps = session.GetPS();
		int handle = session.GetHandle();
		// The recorded state as each lock event of the session passes (before or after the
		// LockedKeyboardHandler, whichever the observers' order gives).
		List<Integer> seen = new CopyOnWriteArrayList<>();
		// The observer samples keyboardLocked for this handle at each event with ID 7 that names
		// this session.
		session.eventHandler.addObserver((o, arg) -> {
			Events e = (Events) arg;
			if (e.eventID == 7 && e.sessionName.equals(session.GetName()))
				seen.add(ECLBase.lockEvent.keyboardLocked[handle]);
		});
		List<ECLPSEvent> host = new CopyOnWriteArrayList<>();
		ps.RegisterPSEvent(host::add, 3);         // the host's answer follows lock and unlock
		ps.SendKeys("[enter]");
		StandIn.await("the host's answer", () -> host.size() == 1);
		// Two samples were taken, one of them with state 1, and the state is back at 0 once the
		// host's answer has arrived.
		assertEquals(2, seen.size());
		assertTrue(seen.contains(1), "locked while the host answered: " + seen);
		assertEquals(0, ECLBase.lockEvent.keyboardLocked[handle]);
	}

	@Test
	void anUnregisteredNotifyHearsNothingWhileAListenerKeepsTheEventsComing() throws Exception {
		ECLSession session = StandIn.session("host", 1);
		ECLPS ps = session.GetPS();
		List<ECLPSEvent> heard = new CopyOnWriteArrayList<>();
		// The type-1 listener keeps screen events coming after the notify object is removed, so
		// the test can show that the removed one hears none of b and c.
		ps.RegisterPSEvent(heard::add, 1);
		Calls calls = new Calls(ps);
		ps.RegisterPSEvent(calls);
		try {
			ps.SendKeys("a");
			StandIn.await("the first change", () -> calls.calls.size() == 1);
			ps.UnregisterPSEvent(calls);
			ps.SendKeys("b");
			ps.SendKeys("c");
			StandIn.await("the listener's three changes", () -> heard.size() == 3);
			assertEquals(List.of("event", "stop 1"), calls.calls);
		} finally {
			ps.UnregisterPSEvent(calls);
		}
	}
}
