package com.ibm.eNetwork.ECL;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Key events carry the operator's line as typed, whatever its bytes and its length. */
class KeyEventBytesTest {

	@Test
	void keyEventsCarryEveryByteOfTheLine() throws Exception {
		try (StandIn emulator = StandIn.start("3270", null, "host", "1")) {
			ECLPS ps = StandIn.session("host 1", 1).GetPS();
			List<String> keys = new CopyOnWriteArrayList<>();
			ps.RegisterKeyEvent((p, type, k) -> {
				keys.add(type + k);
				return 1;
			});
			String line = "n".repeat(200);            // its length's low byte is 0xC8
			emulator.type("\u00e9");            // byte 0xE9
			emulator.type(line);
			StandIn.await("the first key event", () -> keys.size() >= 1);
			assertAll(() -> assertEquals("A\u00e9", keys.get(0)),
					() -> StandIn.await("the 200-character line", () -> keys.size() == 2 && keys.get(1).equals("M" + line)));
		}
	}
}
