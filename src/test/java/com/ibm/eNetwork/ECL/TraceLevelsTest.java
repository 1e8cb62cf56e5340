package com.ibm.eNetwork.ECL;

import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import static com.ibm.eNetwork.ECL.TraceWindowTest.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The Trace menu's levels and the boxes switched off reach each traced object as its update
 * method reads them. Its own JVM: ECLFieldList observes only the first trace window.
 */
class TraceLevelsTest {

	@Test
	void menuLevelsAndBoxesSwitchedOffReachEachObject() throws Exception {
		try (StandIn emulator = StandIn.start("3270", SCREEN, "host", "1")) {
			ECLSession session = StandIn.session("host 1", 1,
					ECLSession.SESSION_TRACE, "ECLSession ECLPS ECLOIA ECLFieldList ECLWinMetrics Transport");
			Frame window = window();
			ECLPS ps = session.GetPS();
			ECLOIA oia = session.GetOIA();
			ECLWinMetrics win = session.GetWinMetrics();
			Runnable calls = () -> {
				session.GetPS();
				ps.GetFieldList();
				oia.InputInhibited();
				win.GetXpos();
			};
			List<String> expected = new ArrayList<>(), writers = new ArrayList<>();

			// level 0 stops the others, ECLSession among them, but not ECLFieldList, which writes
			// while its box is on, whatever the level; Transport (ECLBase) writes only at level 3
			expected.add("Tracing Level -------> 0; ECLFieldList");
			writers.add(writers(window, () -> choose(window, "No Trace"), calls));
			expected.add("Tracing Level -------> 3; ECLBase ECLFieldList ECLOIA ECLPS ECLSession ECLWinMetrics");
			writers.add(writers(window, () -> choose(window, "Trace Level 3"), calls));

			// a box off stops its own object and no other
			expected.add("Ending trace for com.ibm.eNetwork.ECL.ECLPS.; ECLBase ECLFieldList ECLOIA ECLSession ECLWinMetrics");
			writers.add(writers(window, () -> off(window, "ECLPS"), calls));
			expected.add("Ending trace for com.ibm.eNetwork.ECL.ECLWinMetrics.; ECLBase ECLFieldList ECLOIA ECLSession");
			writers.add(writers(window, () -> off(window, "ECLWinMetrics"), calls));
			expected.add("Ending trace for com.ibm.eNetwork.ECL.ECLSession.; ECLBase ECLFieldList ECLOIA");
			writers.add(writers(window, () -> off(window, "ECLSession"), calls));
			expected.add("Ending trace for com.ibm.eNetwork.ECL.ECLFieldList.; ECLBase ECLOIA");
			writers.add(writers(window, () -> off(window, "ECLFieldList"), calls));

			// the objects still on take level 0
			expected.add("Tracing Level -------> 0; ");
			writers.add(writers(window, () -> choose(window, "No Trace"), calls));
			assertEquals(expected, writers);
		}
	}

	/** After Clear, the user's action and then the calls: the window's own lines; who wrote (A-Z). */
	private static String writers(Frame window, Runnable action, Runnable calls) {
		choose(window, "Clear");
		action.run();
		List<String> own = lines(text(window));
		calls.run();
		Set<String> who = new TreeSet<>();
		List<String> all = lines(text(window));
		for (String line : all.subList(own.size(), all.size()))
			who.add(line.substring(0, line.indexOf(' ')));
		return String.join("\n", own) + "; " + String.join(" ", who);
	}

	private static void off(Frame window, String label) {
		for (Checkbox box : find(window, Checkbox.class))
			if (box.getLabel().equals(label)) {
				box.setState(false);
				box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.DESELECTED));
				return;
			}
		fail("no box " + label);
	}
}
