package com.ibm.eNetwork.ECL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Starts an emulator stand-in from stubs/ for a test and ends it afterwards. */
final class StandIn implements AutoCloseable {
	final Process process;
	private final Writer operator;

	private StandIn(Process process) throws IOException {
		this.process = process;
		// the stand-in reads its operator input one ISO-8859-1 byte a character
		operator = process.outputWriter(StandardCharsets.ISO_8859_1);
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		if (line == null || !line.startsWith("listening on"))
			throw new IOException("stand-in did not start: " + line);
	}

	/** Starts stubs/ns3270 or stubs/ns5250 (type "3270" or "5250") with the host's screen file. */
	static StandIn start(String type, String screen, String... args) throws IOException {
		List<String> command = new ArrayList<>(List.of("stubs/ns" + type));
		command.addAll(List.of(args));
		ProcessBuilder builder = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT);
		builder.environment().put("NS_SCREENS", screens(screen).toString());
		return new StandIn(builder.start());
	}

	/** A folder holding host.screen with the given text (none when null). */
	static Path screens(String screen) throws IOException {
		Path dir = Files.createTempDirectory("screens");
		if (screen != null)
			Files.writeString(dir.resolve("host.screen"), screen);
		return dir;
	}

	static ECLSession session(String name, int type, String... more) throws ECLErr {
		Properties p = new Properties();
		p.put(ECLSession.SESSION_HOST, name);
		p.put(ECLSession.SESSION_TYPE, String.valueOf(type));
		for (int i = 0; i < more.length; i += 2)
			p.put(more[i], more[i + 1]);
		return new ECLSession(p);
	}

	/** Types a line on the stand-in's operator input. */
	void type(String keys) throws IOException {
		operator.write(keys + "\n");
		operator.flush();
	}

	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean(), what);
	}

	public void close() throws InterruptedException {
		process.destroy();
		process.waitFor();
	}
}
