/*
 * Tests the PSDebugger window that opens when a session starts with SESSION_PS_DEBUGGER. The
 * helpers find the window by title among AWT frames, read its first TextArea as lines, and tick
 * its checkboxes and press its buttons by dispatching AWT events straight to the components. The
 * ASCII view shows two ruler lines followed by one bracketed 80-column line per row, and each hex
 * view shows three lines (the third empty) before rows of two-digit cells. All frames are disposed
 * after each test, so later lookups see only new windows.
 */
package com.ibm.eNetwork.ECL;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static com.ibm.eNetwork.ECL.TraceWindowTest.find;
import static org.junit.jupiter.api.Assertions.*;

/** A session opened with PS_Debugger shows its screen in the PSDebugger window. */
class PSDebuggerTest {
	// row 1, col by col: attribute, LOGON, attribute, ab (the cursor on a), attribute, DB,
	// attribute, GR, attribute, UL, attribute; then nulls to the end of the screen
	static final String SCREEN = "{ph}LOGON{}{*}ab{pk}DB{pg}GR{pu}UL{p}\n";

	@AfterEach
	void closeWindows() {
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	@Test
	void showsTheScreenAndItsHexAndRefreshesAfterAChange() throws Exception {
		try (StandIn emulator = StandIn.start("3270", SCREEN, "host", "1")) {
			ECLSession session = StandIn.session("host 1", 1, ECLSession.SESSION_PS_DEBUGGER, "ON");
			Frame window = window();
			String[] lines = text(window);
			// Two ruler lines plus 24 rows; each row is its number, '<', the 80 text cells padded
			// with blanks, and '>'.
			assertEquals(2 + 24, lines.length);
			assertTrue(lines[0].startsWith("              1         2         3"), lines[0]);
			assertTrue(lines[1].startsWith("     12345678901234567890"), lines[1]);
			assertEquals(" 1 < " + pad(" LOGON ab DB GR UL") + ">", lines[2]);
			assertEquals(" 2 < " + pad("") + ">", lines[3]);
			assertEquals("24 < " + pad("") + ">", lines[25]);

			// Ticking Hex adds one empty line before the rows, so row 1 moves from index 2 to
			// index 3.
			check(window, "Hex");
			lines = text(window);
			assertEquals(3 + 24, lines.length);
			assertEquals("", lines[2]);
			// Row 1 has 19 given hex cells, and the other 61 are 20 like those of the blank rows.
			String row1 = "20 4c 4f 47 4f 4e 20 61 62 20 44 42 20 47 52 20 55 4c 20";
			assertEquals(" 1  <  " + cells(row1, "20") + ">", lines[3]);
			assertEquals("24  <  " + cells("", "20") + ">", lines[26]);

			session.GetPS().SendKeys("Z");
			// Refresh reads the screen again, and the cell under the cursor changes from 61 to 5a.
			press(window, "Refresh");
			assertEquals(" 1  <  " + cells(row1.replace("61", "5a"), "20") + ">", text(window)[3]);
			press(window, "Exit");
			// Exit disposes the window, so it is no longer displayable.
			assertFalse(window.isDisplayable());
		}
	}

	@Test
	void eachPlaneBoxDrawsItsPlaneInHex() throws Exception {
		try (StandIn emulator = StandIn.start("3270", SCREEN, "host", "1")) {
			StandIn.session("host 1", 1, ECLSession.SESSION_PS_DEBUGGER, "ON");
			Frame window = window();
			// For each plane box: the first 19 cells of row 1, followed by that plane's filler for
			// the rest of the row; the Field plane is nonzero only at the attribute positions 1,
			// 7, 10, 13, 16 and 19.
			Map<String, String> row1 = Map.of(
					"Color", cells("00 07 07 07 07 07 00 02 02 00 01 01 00 01 01 00 01 01 00", "01"),
					"Field", cells("e8 00 00 00 00 00 c0 00 00 e0 00 00 e0 00 00 e0 00 00 e0", "00"),
					"ExField", cells("00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 c0 c0 00", "00"),
					"DBCS", cells("00 00 00 00 00 00 00 00 00 00 80 80 00 00 00 00 00 00 00", "00"),
					"Grid", cells("00 00 00 00 00 00 00 00 00 00 00 00 00 80 80 00 00 00 00", "00"));
			// Each box replaces the previous view, and every hex plane keeps 3 + 24 lines.
			for (String box : List.of("Color", "Field", "ExField", "DBCS", "Grid")) {
				check(window, box);
				String[] lines = text(window);
				assertEquals(" 1  <  " + row1.get(box) + ">", lines[3], box);
				assertEquals(3 + 24, lines.length, box);
			}
			// ASCII brings back the view with two ruler lines, so row 1 is again at index 2.
			check(window, "ASCII");
			assertEquals(" 1 < " + pad(" LOGON ab DB GR UL") + ">", text(window)[2]);
		}
	}

	@Test
	void anEmptyValueOpensTheWindowAndOthersDoNot() throws Exception {
		try (StandIn emulator = StandIn.start("3270", SCREEN, "host", "1")) {
			// An empty value opens the window just as ON does; after Exit disposes that window,
			// OFF must leave every frame undisplayable.
			StandIn.session("host 1", 1, ECLSession.SESSION_PS_DEBUGGER, "");
			press(window(), "Exit");
			StandIn.session("host 1", 1, ECLSession.SESSION_PS_DEBUGGER, "OFF");
			for (Frame f : Frame.getFrames())
				assertFalse(f.isDisplayable(), f.getTitle());
		}
	}

	private static Frame window() {
		Frame found = null;
		for (Frame f : Frame.getFrames())
			if (f.isDisplayable() && f.getTitle().equals("PSDebugger"))
				found = f;
		// fail throws, so the method returns only a window that was found; when several match, the
		// last one listed is taken.
		return found != null ? found : fail("no PSDebugger window");
	}

	private static String[] text(Frame window) {
		return find(window, TextArea.class).get(0).getText().split("\n");
	}

	private static String pad(String row) {
		return String.format("%-80s", row);
	}

	/** The hex cells of a row: the given ones, then the filler up to 80. */
	private static String cells(String first, String filler) {
		// An empty first gives no cells, so the row is 80 fillers.
		String[] given = first.isEmpty() ? new String[0] : first.split(" ");
		StringBuilder row = new StringBuilder();
		for (int col = 0; col < 80; col++)
			row.append(col < given.length ? given[col] : filler).append("  ");
		return row.toString();
	}

	private static void check(Frame window, String label) {
		for (Checkbox box : find(window, Checkbox.class))
			if (box.getLabel().equals(label)) {
				box.setState(true);
				// Checkbox.setState fires no ItemEvent, so the SELECTED event is dispatched by
				// hand to run the window's listener.
				box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.SELECTED));
				return;
			}
		fail("no box " + label);
	}

	private static void press(Frame window, String label) {
		for (Button b : find(window, Button.class))
			if (b.getLabel().equals(label)) {
				// The event carries the label as its action command.
				b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
				return;
			}
		fail("no button " + label);
	}
}
