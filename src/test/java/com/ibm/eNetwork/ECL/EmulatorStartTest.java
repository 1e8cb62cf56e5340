package com.ibm.eNetwork.ECL;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** With no emulator running, the library starts ns5250 / ns3270 from PATH (stubs/). */
class EmulatorStartTest {

	private static boolean started(String arguments) {
		return ProcessHandle.current().children().anyMatch(
				p -> p.info().commandLine().orElse("").endsWith(arguments));
	}

	@Test
	void startsTheEmulatorOfTheSessionType() throws Exception {
		// 5250 first: a 3270 emulator keeps port 3492, where the library waits for the next one.
		ECLSession s5250 = StandIn.session("host 1", 2);
		assertTrue(started("EmulatorStandIn.java 5250 host 1 -ECL -debug"));
		assertEquals("host 1", s5250.GetName());
		assertEquals(2, s5250.GetConnType());

		ECLSession s3270 = StandIn.session("host 1", 1, ECLSession.SESSION_PS_SIZE, ECLSession.SESSION_PS_27X132_STR);
		assertTrue(started("EmulatorStandIn.java 3270 host 1 -ECL -debug -rows 27 -cols 132"));
		assertEquals(1, s3270.GetConnType());
		ECLPS ps = s3270.GetPS();
		assertEquals(27, ps.GetSizeRows());
		assertEquals(132, ps.GetSizeCols());
		ps.SendKeys("abc");
		char[] text = new char[3];
		ps.GetString(text, 3);
		assertEquals("abc", new String(text));
	}

	@AfterAll
	static void endEmulators() {
		// They end with this JVM anyway; this spares the next test class the wait.
		ProcessHandle.current().children().forEach(ProcessHandle::destroy);
	}
}
