/*
 * Runs ECLWrapper in a separate JVM, with target/classes and target/test-classes on its class
 * path. It runs the ShowScreen class against a running 3270 emulator and checks the printed header
 * and screen rows. It also checks the usage message that too few arguments produce.
 */
package com.ibm.eNetwork.ECL;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** ECLWrapper run as README runs it, with README's example class. */
class WrapperTest {

	private static Process wrapper(String... args) throws Exception {
		List<String> command = new java.util.ArrayList<>(List.of(
				"java", "-cp", "target/classes:target/test-classes", "com.ibm.eNetwork.ECL.ECLWrapper"));
		command.addAll(List.of(args));
		Process p = new ProcessBuilder(command).start();
		// Waits for the JVM to exit, so the callers read exitValue and the complete output
		// afterwards.
		p.waitFor();
		return p;
	}

	@Test
	void runsTheExampleOnTheSession() throws Exception {
		try (StandIn emulator = StandIn.start("3270", "{ph}Main Menu\n{p}Name:{}Smith\n", "host", "1")) {
			Process p = wrapper("ShowScreen", "host", "1");
			String out = new String(p.getInputStream().readAllBytes());
			assertEquals(0, p.exitValue());
			String[] lines = out.split("\n");
			assertEquals("Session host 1, type 3270", lines[0]);
			// Attribute positions print as blanks here: 1 + "Main Menu" (9) + 70 spaces = 80
			// columns.
			assertEquals(" Main Menu" + " ".repeat(70), lines[1]);
			assertEquals(" Name: Smith" + " ".repeat(68), lines[2]);
			// One header line plus the 24 screen rows.
			assertEquals(25, lines.length);
		}
	}

	@Test
	void printsTheUsageLineForTooFewWords() throws Exception {
		Process p = wrapper("ShowScreen", "host");
		assertEquals(0, p.exitValue());
		// With only two words the wrapper writes its usage text to standard error and still exits
		// with 0.
		assertTrue(new String(p.getErrorStream().readAllBytes()).contains("ECLWrapper Sample35 npt 1"));
	}
}
