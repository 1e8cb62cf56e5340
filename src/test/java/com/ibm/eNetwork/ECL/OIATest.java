/*
 * Tests ECLOIA: status queries checked against a session's state as keys change it, and OIA
 * notifications delivered to a registered ECLOIANotify. Calls records each NotifyEvent as hex
 * flags, hex change mask and text, and adds "other OIA " when the event names an OIA other than
 * the one it was built for. It also records NotifyError and NotifyStop, using a
 * CopyOnWriteArrayList so the test can read it while notifications append. Tests register inside
 * try and unregister in finally, so a failed assertion still removes the notify objects.
 */
package com.ibm.eNetwork.ECL;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The status line: its queries and its notifications. */
class OIATest {
	/** Row 1: attribute at 1, protected "Id" at 2-3, attribute at 4, unprotected 5-9. */
	static final String SCREEN = "{p}Id{}     {p}\n";

	/** Records NotifyEvent as "flags mask text" in hex, and NotifyStop. */
	static final class Calls implements ECLOIANotify {
		/**
		 * The OIA this recorder belongs to; an event from a different OIA is marked, so a delivery
		 * to the wrong session shows up in the record.
		 */
		final ECLOIA oia;
		final List<String> calls = new CopyOnWriteArrayList<>();

		Calls(ECLOIA oia) {
			this.oia = oia;
		}

		public void NotifyEvent(ECLOIA o, int flags, int changed, String text) {
			calls.add((o == oia ? "" : "other OIA ") + Integer.toHexString(flags) + " " + Integer.toHexString(changed) + " " + text);
		}

		public void NotifyError(ECLOIA o, ECLErr e) {
			calls.add("error " + e);
		}

		public void NotifyStop(ECLOIA o, int reason) {
			calls.add((o == oia ? "" : "other OIA ") + "stop " + reason);
		}
	}

	@Test
	void queriesAnswerFromTheSessionsState() throws Exception {
		// 5250, message waiting. Fields: 7-16 alphanumeric, 22-24 numeric, 32-35 DBCS; cursor on 7.
		String screen = ";msgwait\n{p}Name{}          {p}Age{n}   {p}Kanji{k}    {p}\n";
		try (StandIn emulator = StandIn.start("5250", screen, "host", "1")) {
			ECLSession session = StandIn.session("host 1", 2);
			ECLOIA oia = session.GetOIA();
			ECLPS ps = session.GetPS();
			// Resting flags for this screen: controller ready, online and, from the ;msgwait line,
			// message waiting; later steps add single bits to it or drop them.
			int normal = ECLOIA.STATE_CONTROLLER_READY | ECLOIA.STATE_ONLINE | ECLOIA.STATE_MSG_WAITING;
			assertFalse(oia.IsInsertMode());
			assertEquals(ECLOIA.INHIBIT_NOTINHIBITED, oia.InputInhibited());
			assertEquals(normal, oia.GetStatusFlags());
			assertTrue(oia.IsMessageWaiting());
			assertFalse(oia.IsCapsLock());
			assertFalse(oia.IsDBCS());
			assertTrue(oia.IsAlphanumeric());     // 5250 attribute 0xC0: low bits 0
			assertFalse(oia.IsNumeric());

			ps.SendKeys("[insert][tab]");         // cursor 22, numeric: attribute 0xCA
			assertTrue(oia.IsInsertMode());
			assertEquals(normal | ECLOIA.STATE_INSERT, oia.GetStatusFlags());
			assertFalse(oia.IsAlphanumeric());
			assertTrue(oia.IsNumeric());

			ps.SendKeys("[tab]");                 // cursor 32, DBCS
			assertTrue(oia.IsDBCS());

			ps.SendKeys("[left]x");               // onto the attribute at 31
			// Typing onto an attribute position inhibits input as INHIBIT_OTHERINHIBIT and adds
			// STATE_INPUT_ERROR, while insert mode stays on.
			assertEquals(ECLOIA.INHIBIT_OTHERINHIBIT, oia.InputInhibited());
			assertEquals(normal | ECLOIA.STATE_INSERT | ECLOIA.STATE_INPUT_ERROR, oia.GetStatusFlags());

			// Reset clears both the inhibit and insert mode, which returns the flags to normal.
			ps.SendKeys("[reset]");
			assertEquals(ECLOIA.INHIBIT_NOTINHIBITED, oia.InputInhibited());
			assertFalse(oia.IsInsertMode());
			assertEquals(normal, oia.GetStatusFlags());

			session.StopCommunication();
			// Once communication stops, only comm check and message waiting remain among the
			// flags.
			assertEquals(ECLOIA.INHIBIT_COMMCHECK, oia.InputInhibited());
			assertEquals(ECLOIA.STATE_COMM_CHECK | ECLOIA.STATE_MSG_WAITING, oia.GetStatusFlags());
		}
	}

	@Test
	void indicatorChangesNotifyTheirSessionWithFlagsMaskAndText() throws Exception {
		try (StandIn emulator = StandIn.start("3270", SCREEN, "host", "1")) {
			// "host 1" carries the notifications under test; the session on "host" is the other
			// one, whose events must not reach the first recorder.
			ECLSession session = StandIn.session("host 1", 1), other = StandIn.session("host", 1);
			ECLOIA oia = session.GetOIA(), otherOia = other.GetOIA();
			Calls calls = new Calls(oia), otherCalls = new Calls(otherOia);
			oia.RegisterOIAEvent(calls);
			otherOia.RegisterOIAEvent(otherCalls);
			try {
				ECLPS ps = session.GetPS();
				ps.SendKeys("[insert]");
				ps.SetText("x", 1);               // onto the attribute at 1: inhibit 5
				ps.SendKeys("[reset]");           // inhibit off, then insert off
				session.StopCommunication();
				session.StartCommunication();
				other.GetPS().SendKeys("[insert]");   // comes after all of the above
				StandIn.await("the other session's event", () -> otherCalls.calls.size() == 1);
				String on = "It is currently set on. ", off = "It is currently set off.";
				// Expected order: insert on, inhibit on, inhibit off, insert off, then the
				// communications message off at stop and on at start. The mask names the
				// indicator: 8000 insert, 4000 inhibit, 83 communications. The flags move with
				// them, for example 8003 with insert on drops to 3 when insert is off.
				assertEquals(List.of(
						"8003 8000 Insert indicator changed.  " + on,
						"c003 4000 3270 Input inhibited indicator changed.  " + on,
						"8003 4000 3270 Input inhibited indicator changed.  " + off,
						"3 8000 Insert indicator changed.  " + off,
						"80 83 Communications message indicator changed.  " + off,
						"3 83 Communications message indicator changed.  " + on), calls.calls);
				assertEquals(List.of("8003 8000 Insert indicator changed.  " + on), otherCalls.calls);
				// Unregistering sends the removed object NotifyStop with reason 1, which becomes
				// its last record.
				oia.UnregisterOIAEvent(calls);
				assertEquals("stop 1", calls.calls.get(calls.calls.size() - 1));
			} finally {
				oia.UnregisterOIAEvent(calls);
				otherOia.UnregisterOIAEvent(otherCalls);
			}
		}
	}

	@Test
	void anUnregisteredNotifyHearsNothingWhenTheSessionRegistersAgain() throws Exception {
		try (StandIn emulator = StandIn.start("3270", SCREEN, "host", "3")) {
			ECLSession session = StandIn.session("host 3", 1);
			ECLOIA oia = session.GetOIA();
			Calls before = new Calls(oia), after = new Calls(oia);
			oia.RegisterOIAEvent(before);
			// Registering a new object after an unregister on the same OIA delivers events to the
			// new object only.
			oia.UnregisterOIAEvent(before);
			oia.RegisterOIAEvent(after);
			try {
				session.GetPS().SendKeys("[insert]");
				session.GetPS().SendKeys("[insert]");
				// Two insert toggles give the new object two events, while the old one holds
				// nothing beyond its stop record.
				StandIn.await("two events for the new notify object", () -> after.calls.size() == 2);
				assertEquals(List.of("stop 1"), before.calls);
			} finally {
				oia.UnregisterOIAEvent(after);
			}
		}
	}
}
