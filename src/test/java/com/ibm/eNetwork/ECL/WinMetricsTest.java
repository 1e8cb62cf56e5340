/*
 * Drives the emulator's per-session window record through ECLWinMetrics. One test sets and reads
 * the title, position, size, rectangle, visibility, active flag and window state. Another checks
 * that two sessions keep separate records, and a third checks the values returned once the
 * emulator has gone.
 */
package com.ibm.eNetwork.ECL;

import java.awt.Rectangle;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static org.junit.jupiter.api.Assertions.*;

/** The emulator window through ECLSession.GetWinMetrics. */
class WinMetricsTest {

	@Test
	void setsAndReadsTheEmulatorWindow() throws Exception {
		try (StandIn emulator = StandIn.start("3270", null, "host", "1")) {
			ECLWinMetrics win = StandIn.session("host 1", 1).GetWinMetrics();
			// the record starts from the session's name and its 24 x 80 screen
			assertEquals("host 1", win.GetWindowTitle());
			// The emulator sizes each window from the screen: 80 columns times 10 gives 800, and
			// 24 rows times 20 gives 480.
			assertEquals(800, win.GetWidth());
			assertEquals(480, win.GetHeight());

			win.SetWindowTitle("Payroll");
			win.SetXpos(15);
			win.SetYpos(25);
			win.SetWidth(640);
			win.SetHeight(400);
			assertEquals("Payroll", win.GetWindowTitle());
			assertEquals(List.of(15, 25, 640, 400), List.of(win.GetXpos(), win.GetYpos(), win.GetWidth(), win.GetHeight()));

			// SetWindowRect takes right and bottom edges, while GetWindowRect fills x, y, width
			// and height: 310 - 10 = 300 and 220 - 20 = 200.
			win.SetWindowRect(10, 20, 310, 220);
			Rectangle rect = new Rectangle();
			win.GetWindowRect(rect);
			assertEquals(new Rectangle(10, 20, 300, 200), rect);

			win.SetVisible(false);
			assertFalse(win.IsVisible());
			win.SetVisible(true);
			assertTrue(win.IsVisible());
			win.SetActive(false);
			assertFalse(win.Active());
			win.SetActive(true);
			assertTrue(win.Active());

			win.SetMinimized();
			// Each Set call replaces the single window state, so exactly one of the three queries
			// is true.
			assertEquals(List.of(true, false, false), states(win));
			win.SetMaximized();
			assertEquals(List.of(false, true, false), states(win));
			win.SetRestored();
			assertEquals(List.of(false, false, true), states(win));
		}
	}

	@Test
	void eachSessionMovesItsOwnWindow() throws Exception {
		try (StandIn emulator = StandIn.start("3270", null, "host", "1")) {
			ECLWinMetrics first = StandIn.session("host 1", 1).GetWinMetrics();
			// "host 2" opens its own session, so its title keeps the default name while the first
			// window changes.
			ECLWinMetrics second = StandIn.session("host 2", 1).GetWinMetrics();
			first.SetWindowTitle("First");
			first.SetMinimized();
			assertEquals("First", first.GetWindowTitle());
			assertEquals("host 2", second.GetWindowTitle());
			assertTrue(first.IsMinimized());
			assertTrue(second.IsRestored());
		}
	}

	/** A failed request gives the failure value and frees the socket for the next one. */
	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void failedRequestsReturnTheirFailureValues() throws Exception {
		ECLWinMetrics win;
		try (StandIn emulator = StandIn.start("3270", null, "host", "1")) {
			// The emulator ends when the try block closes, so every call below goes to no
			// emulator.
			win = StandIn.session("host 1", 1).GetWinMetrics();
		}
		// Preset values show that a failed GetWindowRect leaves the rectangle untouched.
		Rectangle rect = new Rectangle(1, 2, 3, 4);
		win.SetXpos(5);
		assertNull(win.GetWindowTitle());
		assertEquals(-1, win.GetXpos());
		assertFalse(win.IsVisible());
		win.GetWindowRect(rect);
		assertEquals(new Rectangle(1, 2, 3, 4), rect);
		assertFalse(win.IsRestored());
	}

	private static List<Boolean> states(ECLWinMetrics win) {
		return List.of(win.IsMinimized(), win.IsMaximized(), win.IsRestored());
	}
}
