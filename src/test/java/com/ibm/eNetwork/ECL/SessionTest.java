/*
 * Checks sessions opened through the ECLSession constructor against emulator processes that
 * StandIn starts. Each test starts its emulator in try-with-resources, so the process ends when
 * the test does. The tests cover four things: the session's reported properties, stopping and
 * starting communication, rebuilding PS, OIA and window objects after dispose, and two sessions on
 * one emulator used from two threads at once.
 */
package com.ibm.eNetwork.ECL;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Opening sessions on running stand-ins, their communication, and dispose. */
class SessionTest {

	@Test
	void opensSessionsOnRunningEmulatorsOfBothTypes() throws Exception {
		// Both emulators can run together because the 3270 one listens on port 3492 and the 5250
		// one on port 3490.
		try (StandIn e3270 = StandIn.start("3270", null, "host", "1");
		     StandIn e5250 = StandIn.start("5250", null, "host", "1")) {
			ECLSession s3270 = StandIn.session("host 1", 1);
			assertEquals("host 1", s3270.GetName());
			assertEquals("host", s3270.GetHost());
			assertEquals(1, s3270.GetConnType());
			// The 3270 emulator answers GETCODEPAGE with "037" and GETPORT with a fixed 23.
			assertEquals(37, s3270.GetCodePage());
			assertEquals(23, s3270.GetPort());
			assertTrue(s3270.GetHandle() > 0);
			assertTrue(s3270.IsCommStarted());

			// "host" has no number, so the 5250 emulator opens a new session one above the host's
			// highest number (1), which gives "host 2".
			ECLSession s5250 = StandIn.session("host", 2);
			assertEquals("host 2", s5250.GetName());
			assertEquals("host", s5250.GetHost());
			assertEquals(2, s5250.GetConnType());
			assertTrue(s5250.IsCommStarted());
		}
	}

	@Test
	void stopAndStartCommunication() throws Exception {
		try (StandIn emulator = StandIn.start("3270", null, "host", "1")) {
			ECLSession session = StandIn.session("host 1", 1);
			session.StopCommunication();
			assertFalse(session.IsCommStarted());
			session.StartCommunication();
			assertTrue(session.IsCommStarted());
		}
	}

	@Test
	void disposeMakesTheNextGettersBuildWorkingObjects() throws Exception {
		// "{}" puts an attribute on position 1 and "{*}" puts the cursor on position 2, so every
		// fresh PS must report cursor 2.
		try (StandIn emulator = StandIn.start("3270", "{}{*}abc\n", "host", "1")) {
			ECLSession session = StandIn.session("host 1", 1);
			ECLPS ps = session.GetPS();
			ECLOIA oia = session.GetOIA();
			ECLWinMetrics win = session.GetWinMetrics();
			session.dispose();
			assertNotSame(ps, session.GetPS());
			assertNotSame(oia, session.GetOIA());
			assertNotSame(win, session.GetWinMetrics());
			assertEquals(2, session.GetPS().GetCursorPos());
			assertEquals(0, session.GetOIA().InputInhibited());
			assertEquals("host 1", session.GetWinMetrics().GetWindowTitle());
		}
	}

	@Test
	void twoSessionsTakeTurnsFromTwoThreads() throws Exception {
		try (StandIn emulator = StandIn.start("3270", "{}{*}abc\n", "host", "1")) {
			ECLPS first = StandIn.session("host 1", 1).GetPS();
			// "host" has no number, so this opens a second session, "host 2", loaded from the same
			// screen file; both PS objects therefore expect cursor 2.
			ECLPS second = StandIn.session("host", 1).GetPS();
			ExecutorService threads = Executors.newFixedThreadPool(2);
			try {
				List<Future<?>> cursors = new ArrayList<>();
				for (ECLPS ps : List.of(first, second))
					cursors.add(threads.submit(() -> {
						for (int i = 0; i < 300; i++)
							assertEquals(2, ps.GetCursorPos());
						return null;
					}));
				// get rethrows an assertion failure from a pool thread as an ExecutionException,
				// and the 30-second bound stops a stuck call; shutdownNow in finally stops the
				// pool on either path.
				for (Future<?> cursor : cursors)
					cursor.get(30, TimeUnit.SECONDS);
			} finally {
				threads.shutdownNow();
			}
		}
	}
}
