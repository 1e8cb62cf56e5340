/*
 * Checks what a session opened with SESSION_TRACE writes to the AWT window titled "ECL Trace
 * facility". One test checks the exact entry and exit lines; another checks that a console past
 * 20000 characters drops its oldest 2000 characters. The static helpers find the newest trace
 * window and read its console lines without their timestamps. They also fire menu items directly
 * and search components recursively, and TraceLevelsTest reuses them.
 */
package com.ibm.eNetwork.ECL;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** A session opened with SESSION_TRACE writes its objects' calls in the trace window. */
class TraceWindowTest {
	/**
	 * Layout: a protected high-intensity attribute on position 1, then "LOGON" on 2-6, then an
	 * unprotected attribute on 7. The cursor mark sits before "ab", on position 8, and a protected
	 * attribute follows on 10. Hence cursor 8.
	 */
	static final String SCREEN = "{ph}LOGON{}{*}ab{p}\n";

	@Test
	void tracedObjectsWriteTheirEntryAndExitLines() throws Exception {
		try (StandIn emulator = StandIn.start("3270", SCREEN, "host", "1")) {
			ECLSession session = StandIn.session("host 1", 1,
					ECLSession.SESSION_TRACE, "ECLSession ECLPS=2 ECLOIA ECLFieldList ECLWinMetrics");
			Frame window = window();
			// "ECLPS=2" still names ECLPS, so its box is checked like the others.
			assertEquals(Set.of("ECLSession", "ECLPS", "ECLOIA", "ECLFieldList", "ECLWinMetrics"), checked(window));

			ECLPS ps = session.GetPS();
			assertEquals(8, ps.GetCursorPos());
			ECLOIA oia = session.GetOIA();
			assertEquals(0, oia.InputInhibited());
			ECLWinMetrics win = session.GetWinMetrics();
			assertEquals("host 1", win.GetWindowTitle());
			String s = "ECLSession +com.ibm.eNetwork.ECL.ECLSession.", t = "ECLSession -com.ibm.eNetwork.ECL.ECLSession.";
			// The expected order also requires two things: GetOIA makes a nested GetPS call, and
			// the first GetPS refreshes the field list. Returned objects appear through their
			// toString.
			assertEquals(List.of(
					s + "GetPS()",
					"ECLFieldList [ host 1 ] +com.ibm.eNetwork.ECL.ECLFieldList.Refresh( 63 )",
					"ECLFieldList [ host 1 ] -com.ibm.eNetwork.ECL.ECLFieldList.Refresh()",
					t + "GetPS() --> " + ps,
					"ECLPS [ host 1 ] +com.ibm.eNetwork.ECL.ECLPS.GetCursorPos()",
					"ECLPS [ host 1 ] -com.ibm.eNetwork.ECL.ECLPS.GetCursorPos() --> 8",
					s + "GetOIA()",
					s + "GetPS()",
					t + "GetPS() --> " + ps,
					t + "GetOIA() --> " + oia,
					"ECLOIA [ host 1 ] +com.ibm.eNetwork.ECL.ECLOIA.InputInhibited()",
					"ECLOIA [ host 1 ] -com.ibm.eNetwork.ECL.ECLOIA.InputInhibited() --> 0",
					s + "GetWinMetrics()",
					t + "GetWinMetrics() --> " + win,
					"ECLWinMetrics [ host 1 ] +com.ibm.eNetwork.ECL.ECLWinMetrics.GetWindowTitle()",
					"ECLWinMetrics [ host 1 ] -com.ibm.eNetwork.ECL.ECLWinMetrics.GetWindowTitle() --> host 1"),
					lines(text(window)));

			choose(window, "Clear");
			assertEquals("", text(window));
			choose(window, "Exit");
			assertFalse(window.isDisplayable());
		}
	}

	@Test
	void aFullConsoleDropsItsOldestText() throws Exception {
		try (StandIn emulator = StandIn.start("3270", null, "host", "1")) {
			ECLWinMetrics win = StandIn.session("host 1", 1, ECLSession.SESSION_TRACE, "ECLWinMetrics").GetWinMetrics();
			TextArea console = find(window(), TextArea.class).get(0);
			// Each GetXpos call adds one entry line and one exit line, so the loop stops just past
			// 20000 characters.
			while (console.getText().length() <= 20000)
				win.GetXpos();
			String full = console.getText();
			win.GetXpos();
			// the entry line drops the oldest 2000 characters first; the exit line finds room
			String now = console.getText();
			// The earlier text, minus its first 2000 characters, must start the new text; only the
			// new pair of lines may follow it.
			assertEquals(full.substring(2000), now.substring(0, full.length() - 2000));
			assertEquals(List.of("ECLWinMetrics [ host 1 ] +com.ibm.eNetwork.ECL.ECLWinMetrics.GetXpos()",
					"ECLWinMetrics [ host 1 ] -com.ibm.eNetwork.ECL.ECLWinMetrics.GetXpos() --> 0"),
					lines(now.substring(full.length() - 2000)));
		}
	}

	/** The newest trace window. */
	static Frame window() {
		// Frame.getFrames lists frames in their order of creation, so keeping the last displayable
		// match picks the newest window.
		Frame found = null;
		for (Frame f : Frame.getFrames())
			if (f.isDisplayable() && f.getTitle().equals("ECL Trace facility"))
				found = f;
		// fail throws; its generic return type only lets it stand in the expression.
		return found != null ? found : fail("no trace window");
	}

	static Set<String> checked(Frame window) {
		Set<String> labels = new TreeSet<>();
		for (Checkbox box : find(window, Checkbox.class))
			if (box.getState())
				labels.add(box.getLabel());
		return labels;
	}

	/** The console's lines without the date that starts each. */
	static List<String> lines(String text) {
		List<String> lines = new ArrayList<>();
		for (String line : text.split("\n"))
			if (!line.isEmpty())
				lines.add(line.replaceFirst("^\\w{3} \\w{3} \\d\\d \\d\\d:\\d\\d:\\d\\d \\S+ \\d{4} ", ""));
		return lines;
	}

	static String text(Frame window) {
		return find(window, TextArea.class).get(0).getText();
	}

	static void choose(Frame window, String label) {
		MenuBar bar = window.getMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++) {
			Menu menu = bar.getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++) {
				MenuItem item = menu.getItem(i);
				if (item.getLabel().equals(label)) {
					// The event goes straight to the item, so no real click or visible menu is
					// needed; the first label match in menu order wins.
					item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label));
					return;
				}
			}
		}
		fail("no menu item " + label);
	}

	/**
	 * Depth-first: each child comes before the matches inside it, so get(0) is the first TextArea
	 * in component order.
	 */
	static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}
}
