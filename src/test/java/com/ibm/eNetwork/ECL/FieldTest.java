/*
 * Tests how ECLFieldList and ECLField describe the fields of a screen that StandIn starts from
 * ScreenTest's MENU or PLANES layout. The tests cover counts, starts, class filters, lookups by
 * position, row and column or text, attribute bits, field planes and writing into a field. Each
 * test opens a session on its StandIn, takes the presentation space and its field list, and
 * compares the results with the positions given in MENU's comment. The helper starts walks one
 * class filter, allBut builds expected lists by removing starts from ALL, and screen reads one
 * plane of a single field.
 */
package com.ibm.eNetwork.ECL;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.util.ArrayList;
import java.util.List;

import static com.ibm.eNetwork.ECL.ECLFieldList.*;
import static com.ibm.eNetwork.ECL.ScreenTest.MENU;
import static com.ibm.eNetwork.ECL.ScreenTest.text;
import static org.junit.jupiter.api.Assertions.*;

/** the fields of a screen through ECLFieldList and ECLField. */
class FieldTest {

	/**
	 * Starts of all eleven MENU fields in screen order; filters that match most fields are written
	 * as allBut of this list.
	 */
	static final List<Integer> ALL = List.of(2, 82, 88, 99, 107, 114, 162, 170, 177, 185, 188);

	/** The starts of the fields of one class, by GetFirstField and GetNextField. */
	static List<Integer> starts(ECLFieldList list, int attr) {
		List<Integer> starts = new ArrayList<>();
		// The loop ends at the first null, so a filter with no matching first field gives an empty
		// list.
		for (ECLField f = list.GetFirstField(attr); f != null; f = list.GetNextField(f, attr))
			starts.add(f.GetStart());
		return starts;
	}

	/** The field's plane, into a buffer one longer than buflength. */
	static String screen(ECLField f, int buflength, int plane) throws ECLErr {
		// The buffer has one spare char beyond buflength, and only the first buflength chars are
		// turned into the result.
		char[] buffer = new char[buflength + 1];
		// GetScreen must return the count it copied, which is the smaller of buflength and the
		// field's length: reading 3 chars of the 10-long field at 88 expects 3.
		assertEquals(Math.min(buflength, f.GetLength()), f.GetScreen(buffer, buflength, plane));
		return new String(buffer, 0, buflength);
	}

	/**
	 * Copies ALL before removing, so ALL itself is never changed; allBut(107) gives the ten other
	 * starts.
	 */
	static List<Integer> allBut(Integer... left) {
		List<Integer> l = new ArrayList<>(ALL);
		l.removeAll(List.of(left));
		return l;
	}

	@Test
	void listsAndFindsTheFields() throws Exception {
		try (StandIn emulator = StandIn.start("3270", MENU, "host", "1")) {
			ECLFieldList list = StandIn.session("host 1", 1).GetPS().GetFieldList();
			assertEquals(11, list.GetFieldCount());
			assertEquals(ALL, starts(list, ALL_FIELDS));
			assertEquals(88, list.FindField(88).GetStart());
			// Position 87 holds the attribute that opens the input field, and FindField maps it to
			// the field starting at 88.
			assertEquals(88, list.FindField(87).GetStart());
			// Row 2, column 17 is position 80 + 17 = 97, the last position of the field 88..97.
			assertEquals(88, list.FindField(2, 17).GetStart());
			// "Secret:" at 162 and "Select:" at 177 both begin with Se. Searching forward finds
			// 162, searching backward from the end finds 177, and searching backward from 176
			// skips 177 and finds 162.
			assertEquals(162, list.FindField("Se", SEARCH_FORWARD).GetStart());
			assertEquals(177, list.FindField("Se", SEARCH_BACKWARD).GetStart());
			assertEquals(162, list.FindField("Se", 176, SEARCH_BACKWARD).GetStart());
			// Text found nowhere gives null in either direction rather than an error.
			assertNull(list.FindField("Logoff", SEARCH_FORWARD));
			assertNull(list.FindField("Logoff", SEARCH_BACKWARD));
			// Positions outside 1..1920 of the 24 by 80 screen raise ECLErr with message 17, as
			// does row 25.
			for (int pos : new int[] {0, 1921})
				assertEquals(17, assertThrows(ECLErr.class, () -> list.FindField(pos)).GetMsgNumber());
			assertEquals(17, assertThrows(ECLErr.class, () -> list.FindField(25, 1)).GetMsgNumber());
		}
	}

	@Test
	void eachClassFilterFindsItsFields() throws Exception {
		try (StandIn emulator = StandIn.start("3270", MENU, "host", "1")) {
			ECLPS ps = StandIn.session("host 1", 1).GetPS();
			// Tab moves the cursor from 88 to the numeric field at 107 and 5 is typed there, so
			// 107 is the only modified field.
			ps.SendKeys("[tab]5");
			ECLFieldList list = ps.GetFieldList();
			assertEquals(List.of(107), starts(list, MODIFIED_FIELD));
			assertEquals(allBut(107), starts(list, UNMODIFIED_FIELD));
			assertEquals(List.of(2, 82, 99, 114, 162, 177, 188), starts(list, PROTECTED_FIELD));
			assertEquals(List.of(88, 107, 170, 185), starts(list, UNPROTECTED_FIELD));
			// Only the numeric field at 107 falls outside the alphanumeric class.
			assertEquals(allBut(107), starts(list, ALPHANUM_FIELD));
			assertEquals(List.of(2), starts(list, HILIGHT_FIELD));
			assertEquals(allBut(2), starts(list, LOLIGHT_FIELD));
			// The field at 170 is the single non-display field, so every other start counts as
			// displayable.
			assertEquals(allBut(170), starts(list, DISPLAYABLE_FIELD));
			assertEquals(List.of(170), starts(list, NON_DISPLAYABLE_FIELD));
			// 3270: an intensified field is pen-detectable too
			assertEquals(List.of(2, 185), starts(list, PENDETECTABLE_FIELD));
			assertEquals(allBut(2, 185), starts(list, NON_PENDETECTABLE_FIELD));
		}
	}

	@Test
	void fieldsOf3270() throws Exception {
		try (StandIn emulator = StandIn.start("3270", MENU, "host", "1")) {
			ECLPS ps = StandIn.session("host 1", 1).GetPS();
			ECLFieldList list = ps.GetFieldList();
			ECLField input = list.FindField(88);
			// Field at 88: 88 = 80 + 8 puts it at row 2, column 8; it ends at 97 (row 2, column
			// 17) and is 10 long.
			assertArrayEquals(new int[] {88, 2, 8, 97, 2, 17, 10}, new int[] {input.GetStart(), input.GetStartRow(),
					input.GetStartCol(), input.GetEnd(), input.GetEndRow(), input.GetEndCol(), input.GetLength()});
			ECLField last = list.FindField(188);
			// The last field runs from 188 to the end of the screen at 1920, so its length is 1920
			// - 188 + 1 = 1733.
			assertArrayEquals(new int[] {188, 3, 28, 1920, 24, 80, 1733}, new int[] {last.GetStart(), last.GetStartRow(),
					last.GetStartCol(), last.GetEnd(), last.GetEndRow(), last.GetEndCol(), last.GetLength()});

			// start: protected, numeric, high intensity, display, pen-detectable, modified, attribute
			Object[][] expected = {
					{2, true, false, true, true, true, false, 0xE8},
					{88, false, false, false, true, false, false, 0xC0},
					{107, false, true, false, true, false, false, 0xD0},
					{170, false, false, false, false, false, false, 0xCC},
					{185, false, false, false, true, true, false, 0xC4},
			};
			// Each row holds the start followed by the values in the order of the comment above;
			// GetAttribute is cast to int so it compares equal to the Integer in the table.
			for (Object[] e : expected) {
				ECLField f = list.FindField((Integer) e[0]);
				assertArrayEquals(e, new Object[] {f.GetStart(), f.IsProtected(), f.IsNumeric(), f.IsHighIntensity(),
						f.IsDisplay(), f.IsPenDetectable(), f.IsModified(), (int) f.GetAttribute()});
			}

			// Typing at the cursor on 88 sets the field's modified bit, so attribute 0xC0 becomes
			// 0xC1.
			ps.SendKeys("abc");
			ECLField typed = ps.GetFieldList().FindField(88);
			assertTrue(typed.IsModified());
			assertEquals(0xC1, typed.GetAttribute());
			assertEquals("abc", screen(typed, 3, 1));
		}
	}

	@Test
	void fieldsOf5250() throws Exception {
		try (StandIn emulator = StandIn.start("5250", MENU, "host", "1")) {
			// The 5250 session is opened with type 2 where the 3270 tests use 1.
			ECLPS ps = StandIn.session("host 1", 2).GetPS();
			ps.SendKeys("abc");
			ECLFieldList list = ps.GetFieldList();
			assertEquals(ALL, starts(list, ALL_FIELDS));
			assertEquals("abc", text(ps, 88, 3));
			assertTrue(list.FindField(88).IsModified());
			// 0x80 field, 0x40 display, 0x20 protected, 0x10 bright, 0x01 modified; shift 0x0A numeric only
			int[][] expected = {{2, 0xF0}, {82, 0xE0}, {88, 0xC1}, {107, 0xCA}, {170, 0x80}, {185, 0xC0}};
			for (int[] e : expected)
				assertEquals(e[1], list.FindField(e[0]).GetAttribute(), "attribute of the field at " + e[0]);
			// Only the field whose shift is 0x0A counts as numeric.
			assertEquals(List.of(107), starts(list, NUMERIC_FIELD));
		}
	}

	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void aFailedRefreshLeavesNoFields() throws Exception {
		ECLFieldList list;
		try (StandIn emulator = StandIn.start("3270", MENU, "host", "1")) {
			// The list is taken while the StandIn runs, and the try closes the StandIn before
			// Refresh is called.
			list = StandIn.session("host 1", 1).GetPS().GetFieldList();
		}
		// Refresh on a closed StandIn throws ECLErr and leaves the list empty instead of keeping
		// its eleven earlier fields; the timeout stops the test if Refresh never returns.
		assertThrows(ECLErr.class, () -> list.Refresh(63));
		assertEquals(0, list.GetFieldCount());
		assertNull(list.GetFirstField(ALL_FIELDS));
	}

	@Test
	void fieldPlanesAreTheFieldsPartOfThePlanes() throws Exception {
		try (StandIn emulator = StandIn.start("3270", ScreenTest.PLANES, "host", "1")) {
			ECLFieldList list = StandIn.session("host 1", 1).GetPS().GetFieldList();
			ECLField high = list.FindField(5);
			ECLField dbcs = list.FindField(8);
			// Each read gives the field's own slice of the whole plane that ScreenTest reads. The
			// field at 5 has colour 3 in plane 2 and 0xC0 in plane 32, while the field at 8 has
			// 0x80 in planes 4 and 8, where the field at 5 has zeros.
			assertEquals("cd", screen(high, 2, 1));
			assertEquals("\3\3", screen(high, 2, 2));
			assertEquals("\u00C0\u00C0", screen(high, 2, 32));
			assertEquals("ef", screen(dbcs, 2, 1));
			assertEquals("\2\2", screen(dbcs, 2, 2));
			assertEquals("\u0080\u0080", screen(dbcs, 2, 4));
			assertEquals("\u0080\u0080", screen(dbcs, 2, 8));
			assertEquals("\0\0", screen(high, 2, 8));
			// The field at 11 runs to the end of the screen and carries 0x80 in plane 32, as every
			// position from 11 on does in the whole extended-field plane.
			assertEquals("\u0080\u0080\u0080", screen(list.FindField(11), 3, 32));
		}
	}

	@Test
	void setTextSetStringAndGetStringOfAField() throws Exception {
		try (StandIn emulator = StandIn.start("3270", MENU, "host", "1")) {
			ECLPS ps = StandIn.session("host 1", 1).GetPS();
			ECLField input = ps.GetFieldList().FindField(88);
			// Twelve chars into the 10-long field keep only the first 10, and the rest of the
			// screen from 98 on is unchanged.
			input.SetText("ABCDEFGHIJKL");
			assertEquals("ABCDEFGHIJ Number:       ", text(ps, 88, 25));
			// A shorter text also clears the rest of the field, and the cursor ends just after the
			// text at 88 + 2 = 90.
			input.SetText("xy");
			assertEquals("xy        ", text(ps, 88, 10));
			assertEquals(90, ps.GetCursorPos());

			// SetString truncates to the field length like SetText but leaves the cursor where it
			// was.
			input.SetString("0123456789AB");
			assertEquals("0123456789 Number:       ", text(ps, 88, 25));
			assertEquals(90, ps.GetCursorPos());

			// GetString reads the screen from its first position, as its comment says.
			char[] buffer = new char[10];
			// The 10 chars are position 1, the attribute shown as a blank, followed by "Main Menu"
			// at 2..10.
			assertEquals(10, input.GetString(buffer, 10));
			assertEquals(" Main Menu", new String(buffer));
		}
	}
}
