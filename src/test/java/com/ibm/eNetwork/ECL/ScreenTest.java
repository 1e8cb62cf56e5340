/*
 * Tests ECLPS on screens that StandIn builds from layout strings. It covers size and cursor, every
 * plane through GetScreen, row and column conversion, typing with SendKeys, SetText and SetString,
 * cursor and editing keys, the enter key, and refused input. FieldTest shares PLANES and MENU and
 * the plane and text helpers. Each test starts its own StandIn in try-with-resources and opens one
 * session of type 1.
 */
package com.ibm.eNetwork.ECL;

import org.junit.jupiter.api.Test;

import static com.ibm.eNetwork.ECL.ECLConstants.COLOR_PLANE;
import static com.ibm.eNetwork.ECL.ECLConstants.DBCS_PLANE;
import static com.ibm.eNetwork.ECL.ECLConstants.EXFIELD_PLANE;
import static com.ibm.eNetwork.ECL.ECLConstants.FIELD_PLANE;
import static com.ibm.eNetwork.ECL.ECLConstants.GRID_PLANE;
import static com.ibm.eNetwork.ECL.ECLConstants.NLS_PLANE;
import static com.ibm.eNetwork.ECL.ECLConstants.TEXT_PLANE;
import static org.junit.jupiter.api.Assertions.*;

/** the screen through ECLPS, its size, cursor and planes, and typing. */
class ScreenTest {

	/**
	 * Positions 1..11: attribute, "Ab" protected, attribute, "cd" unprotected high underlined
	 * in colour 3, attribute, "ef" DBCS with grid lines, attribute, then "g" reversed and
	 * blinking up to the end of the screen. The cursor starts at 5, the first input position.
	 */
	static final String PLANES = "{p}Ab{hu3}cd{kg}ef{rb}g\n";

	/**
	 * Fields start at 2 (high), 82, 88 (input, 10 long), 99, 107 (numeric, 6 long), 114, 162,
	 * 170 (non-display), 177, 185 (pen-detectable, 2 long) and 188; the cursor is at 88.
	 */
	static final String MENU = "{ph}Main Menu\n"
			+ "{p}Name:{}          {p}Number:{n}      {p}\n"
			+ "{p}Secret:{d}      {p}Select:{l}  {p}\n";

	/** The whole plane as GetScreen gives it. */
	static String plane(ECLPS ps, int plane) throws ECLErr {
		// The buffer is exactly the screen's size, and GetScreen must report that it filled all of
		// it.
		char[] buffer = new char[ps.GetSize()];
		assertEquals(ps.GetSize(), ps.GetScreen(buffer, buffer.length, plane));
		return new String(buffer);
	}

	/** The text shown from pos, length characters. */
	static String text(ECLPS ps, int pos, int length) throws ECLErr {
		// Positions are 1-based, so text(ps, 88, 10) takes plane indices 87..96.
		return plane(ps, TEXT_PLANE).substring(pos - 1, pos - 1 + length);
	}

	static String times(int n, char c) {
		return String.valueOf(c).repeat(n);
	}

	@Test
	void readsTheSizeCursorAndEveryPlane() throws Exception {
		try (StandIn emulator = StandIn.start("3270", PLANES, "host", "1")) {
			ECLPS ps = StandIn.session("host 1", 1).GetPS();
			// 24 rows times 80 columns gives 1920 positions.
			assertEquals(1920, ps.GetSize());
			assertEquals(24, ps.GetSizeRows());
			assertEquals(80, ps.GetSizeCols());
			assertEquals(5, ps.GetCursorPos());

			// Attribute positions show as blanks in the text plane, and everything after g is
			// blank: 11 + 1909 = 1920.
			assertEquals(" Ab cd ef g" + times(1909, ' '), plane(ps, TEXT_PLANE));
			// Colour plane: 0 at the attributes, 1 for Ab, 3 for cd, 2 for ef and 2 from position
			// 11 to the end.
			assertEquals("\0\1\1\0\3\3\0\2\2\0" + times(1910, '\2'), plane(ps, COLOR_PLANE));
			// The field plane is nonzero only at the four attribute positions 1, 4, 7 and 10.
			assertEquals("\u00E0\0\0\u00C8\0\0\u00C0\0\0\u00C0" + times(1910, '\0'), plane(ps, FIELD_PLANE));
			assertEquals("\0\0\0\0\u00C0\u00C0\0\0\0\0" + times(1910, '\u0080'), plane(ps, EXFIELD_PLANE));
			// The DBCS and grid planes mark only the ef pair at positions 8 and 9: 7 zeros, two
			// 0x80 and 1911 zeros make 1920.
			String pairAt8 = times(7, '\0') + "\u0080\u0080" + times(1911, '\0');
			assertEquals(pairAt8, plane(ps, DBCS_PLANE));
			assertEquals(pairAt8, plane(ps, GRID_PLANE));

			char[] buffer = new char[11];
			assertEquals(11, ps.GetString(buffer, 11));
			assertEquals(" Ab cd ef g", new String(buffer));

			ps.SendKeys("X");
			// X typed at the cursor on 5 is not yet in pSpacePlane, which still holds c until
			// GetAllPlanes reloads the planes.
			assertEquals('c', ps.pSpacePlane.charAt(4));
			ps.GetAllPlanes();
			assertEquals('X', ps.pSpacePlane.charAt(4));
			// rawPSPlane holds 0 at the attribute position 4, where the text plane shows a blank.
			assertEquals("\0X", ps.rawPSPlane.substring(3, 5));
			// The typed field's attribute at 4 goes from 0xC8 to 0xC9, gaining the modified bit.
			assertEquals('\u00C9', ps.fieldPlane.charAt(3));

			// pos = (row - 1) * cols + col, so row 2, column 3 is 80 + 3 = 83.
			assertEquals(83, ps.ConvertRowColToPos(2, 3));
			assertEquals(1920, ps.ConvertRowColToPos(24, 80));
			// A row outside 1..24 or a column outside 1..80 gives message 17.
			for (int[] rc : new int[][] {{0, 1}, {25, 1}, {1, 0}, {1, 81}})
				assertEquals(17, assertThrows(ECLErr.class, () -> ps.ConvertRowColToPos(rc[0], rc[1])).GetMsgNumber());
		}
	}

	@Test
	void anotherSizeAndWhatGetScreenCopies() throws Exception {
		// The -rows 27 and -cols 132 arguments give 27 * 132 = 3564 positions; with a null layout
		// the cursor starts at 1.
		try (StandIn emulator = StandIn.start("3270", null, "host", "1", "-rows", "27", "-cols", "132")) {
			ECLPS ps = StandIn.session("host 1", 1).GetPS();
			assertEquals(3564, ps.GetSize());
			assertEquals(27, ps.GetSizeRows());
			assertEquals(132, ps.GetSizeCols());
			assertEquals(1, ps.GetCursorPos());
			assertEquals(133, ps.ConvertRowColToPos(2, 1));
			assertEquals(3564, ps.ConvertRowColToPos(27, 132));
			assertEquals(17, assertThrows(ECLErr.class, () -> ps.ConvertRowColToPos(1, 133)).GetMsgNumber());

			char[] buffer = new char[4000];
			// With a buffer larger than the screen, GetScreen copies 3564 chars and leaves the
			// other 436 of the 4000 as '\0'.
			assertEquals(3564, ps.GetScreen(buffer, 4000, COLOR_PLANE));
			assertEquals(times(3564, '\2') + times(436, '\0'), new String(buffer));
			buffer = new char[4];
			// With buflength 3, three chars are copied and the fourth stays '\0'.
			assertEquals(3, ps.GetScreen(buffer, 3, TEXT_PLANE));
			assertEquals("   \0", new String(buffer));
			// Plane ids 0, 3 and NLS_PLANE are refused with message 22.
			for (int id : new int[] {0, 3, NLS_PLANE}) {
				char[] b = new char[4000];
				assertEquals(22, assertThrows(ECLErr.class, () -> ps.GetScreen(b, 4000, id)).GetMsgNumber());
			}
		}
	}

	@Test
	void typesAtTheCursorAndAtAGivenPosition() throws Exception {
		try (StandIn emulator = StandIn.start("3270", MENU, "host", "1")) {
			ECLPS ps = StandIn.session("host 1", 1).GetPS();
			ps.SendKeys("abc");
			assertEquals("abc       ", text(ps, 88, 10));
			// The cursor moves past the typed text: 88 + 3 = 91.
			assertEquals(91, ps.GetCursorPos());

			ps.SetText("hi", 170);
			assertEquals("hi    ", text(ps, 170, 6));
			// SetText leaves the cursor after its text at 170 + 2 = 172, and SetString then leaves
			// it there.
			assertEquals(172, ps.GetCursorPos());

			ps.SetString("12", 107);
			assertEquals("12    ", text(ps, 107, 6));
			assertEquals(172, ps.GetCursorPos());
		}
	}

	@Test
	void keysMoveTheCursorAndEditTheField() throws Exception {
		try (StandIn emulator = StandIn.start("3270", MENU, "host", "1")) {
			ECLPS ps = StandIn.session("host 1", 1).GetPS();
			// Tab visits the unprotected fields 107, 170, 185 and then wraps back to 88.
			for (int next : new int[] {107, 170, 185, 88}) {
				ps.SendKeys("[tab]");
				assertEquals(next, ps.GetCursorPos());
			}
			ps.SendKeys("[backtab]");
			assertEquals(185, ps.GetCursorPos());
			// Backtab from inside a field, at 186, returns to that field's start at 185.
			ps.SendKeys("[right][backtab]");
			assertEquals(185, ps.GetCursorPos());
			ps.SendKeys("[home]");
			assertEquals(88, ps.GetCursorPos());
			// Down from 88 gives 168, and right gives 169.
			ps.SendKeys("[down][right]");
			assertEquals(169, ps.GetCursorPos());
			ps.SendKeys("[up][left]");
			assertEquals(88, ps.GetCursorPos());
			// Up from row 2 reaches row 1, and up again wraps to row 24: 1840 + 8 = 1848.
			ps.SendKeys("[up][up]");
			assertEquals(1848, ps.GetCursorPos());

			// EraseEOF with the cursor on the fourth char clears to the end of the field, leaving
			// abc with the cursor at 91.
			ps.SendKeys("[home]abcdef[left][left][left][eraseeof]");
			assertEquals("abc       ", text(ps, 88, 10));
			assertEquals(91, ps.GetCursorPos());
			ps.SendKeys("[backspace]");
			assertEquals("ab        ", text(ps, 88, 10));
			assertEquals(90, ps.GetCursorPos());
			ps.SendKeys("[home][delete]");
			assertEquals("b         ", text(ps, 88, 10));
			// With insert on, xy push b right; after insert is switched off, Z overwrites the
			// shifted b at 90.
			ps.SendKeys("[insert]xy[insert]Z");
			assertEquals("xyZ       ", text(ps, 88, 10));
		}
	}

	@Test
	void enterClearsTheModifiedMarksAndHomesTheCursor() throws Exception {
		try (StandIn emulator = StandIn.start("3270", MENU, "host", "1")) {
			ECLPS ps = StandIn.session("host 1", 1).GetPS();
			ps.SendKeys("abc[tab]12");
			// abc goes in at 88, tab moves to 107 and 12 goes there, so the cursor is at 109.
			assertEquals(109, ps.GetCursorPos());
			assertNotNull(ps.GetFieldList().GetFirstField(ECLFieldList.MODIFIED_FIELD));
			// Enter homes the cursor to the first input field and clears the modified marks, but
			// the typed text stays on screen.
			ps.SendKeys("[enter]");
			assertEquals(88, ps.GetCursorPos());
			assertNull(ps.GetFieldList().GetFirstField(ECLFieldList.MODIFIED_FIELD));
			assertEquals("abc       ", text(ps, 88, 10));
		}
	}

	@Test
	void refusedKeysAndPositionsChangeNothing() throws Exception {
		try (StandIn emulator = StandIn.start("3270", MENU, "host", "1")) {
			ECLSession session = StandIn.session("host 1", 1);
			ECLPS ps = session.GetPS();
			// An unknown key name rejects the whole string, so the ab before it is not typed and
			// the cursor stays at 88.
			ECLErr e = assertThrows(ECLErr.class, () -> ps.SendKeys("ab[nosuchkey]"));
			// Reads errReturnCode by reflection, and it must be ECLRC_SENDKEYS.
			java.lang.reflect.Field rc = ECLErr.class.getDeclaredField("errReturnCode");
			rc.setAccessible(true);
			assertEquals(ECLErr.ECLRC_SENDKEYS, rc.getInt(e));
			assertEquals(times(10, ' '), text(ps, 88, 10));
			assertEquals(88, ps.GetCursorPos());

			for (int pos : new int[] {0, 1921}) {
				assertEquals(17, assertThrows(ECLErr.class, () -> ps.SetText("x", pos)).GetMsgNumber());
				assertEquals(17, assertThrows(ECLErr.class, () -> ps.SetString("x", pos)).GetMsgNumber());
			}

			// Position 3 is inside the protected "Main Menu" text, so the screen stays unchanged
			// and input is inhibited instead of an exception being thrown.
			ps.SetText("Z", 3);
			assertEquals("Main Menu", text(ps, 2, 9));
			assertEquals(ECLOIA.INHIBIT_OTHERINHIBIT, session.GetOIA().InputInhibited());
		}
	}
}
