/*
 * Finds the library's current event connection by scanning live threads, and tells a new
 * connection from an old one by comparing references. Also drives a listener directly on port 3491
 * and a notify thread over a socket pair made on an ephemeral loopback port.
 */
package com.ibm.eNetwork.ECL;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Registrations of several kinds share one event connection, which ends with the last of them;
 * the listener takes connections from this machine alone, and stopping closes them all.
 */
class EventConnectionTest {

	/**
	 * One object implements all three notify interfaces and records a short tag per call, so the
	 * order across OIA, PS and comm notifications is checked in one list.
	 */
	static final class Calls implements ECLOIANotify, ECLPSNotify, ECLCommNotify {
		final List<String> calls = new CopyOnWriteArrayList<>();

		public void NotifyEvent(ECLOIA oia, int flags, int changed, String text) {
			calls.add("oia");
		}

		public void NotifyError(ECLOIA oia, ECLErr e) {
			calls.add("oia error");
		}

		public void NotifyStop(ECLOIA oia, int reason) {
			calls.add("oia stop");
		}

		public void NotifyEvent(ECLPS ps) {
			calls.add("ps");
		}

		public void NotifyError(ECLPS ps, ECLErr e) {
			calls.add("ps error");
		}

		public void NotifyStop(ECLPS ps, int reason) {
			calls.add("ps stop");
		}

		public void NotifyEvent(ECLConnection c, boolean started) {
			calls.add("comm " + started);
		}

		public void NotifyStop(ECLConnection c, int reason) {
			calls.add("comm stop");
		}
	}

	/** The event connection that the library's 3270 listener accepted last; null before any. */
	private static EmulatorNotifyThread connection() {
		// Looks for the thread named "ListenerSocket1" and returns its notifyThread field.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof EventServerSocket && t.getName().equals("ListenerSocket1"))
				return ((EventServerSocket) t).notifyThread;
		return null;
	}

	@Test
	void registrationsShareOneConnectionUntilTheLastIsRemoved() throws Exception {
		try (StandIn emulator = StandIn.start("3270", null, "host", "1")) {
			ECLSession session = StandIn.session("host 1", 1);
			ECLPS ps = session.GetPS();
			ECLOIA oia = session.GetOIA();
			Calls calls = new Calls();
			oia.RegisterOIAEvent(calls);
			ps.RegisterPSEvent(calls);
			session.RegisterCommEvent(calls, false);
			StandIn.await("an event connection", () -> connection() != null);
			EmulatorNotifyThread shared = connection();
			// SendKeys brings "ps", StopCommunication "comm false", and the OIA change "oia", as
			// the expected list shows.
			ps.SendKeys("a");
			session.StopCommunication();
			StandIn.await("three notifications", () -> calls.calls.size() == 3);
			// The two unregistrations add "oia stop" and "ps stop", and the restart adds "comm
			// true", for six.
			oia.UnregisterOIAEvent(calls);
			ps.UnregisterPSEvent(calls);
			session.StartCommunication();
			StandIn.await("the comm notification", () -> calls.calls.size() == 6);
			// Removing two of the three registrations left the connection unchanged.
			assertSame(shared, connection());
			session.UnregisterCommEvent(calls);       // the last: REMOVE_EVENT, and the stop event
			// The shared connection's thread ending shows the last unregistration closed it.
			StandIn.await("the stop event ending the connection", () -> !shared.notifyThread.isAlive());
			ps.RegisterPSEvent(calls);
			try {
				StandIn.await("a new connection", () -> connection() != shared);
				ps.SendKeys("b");
				StandIn.await("a notification through it", () -> calls.calls.size() == 8);
				assertEquals(List.of("ps", "comm false", "oia", "oia stop", "ps stop", "comm true", "comm stop", "ps"), calls.calls);
			} finally {
				// Unregistering in finally leaves no registration behind even when an assertion
				// fails.
				ps.UnregisterPSEvent(calls);
			}
		}
	}

	private static Socket connect(InetAddress address, int port) throws Exception {
		// Retries every 50 ms and gives up on the 101st refusal, after about 5 seconds, since the
		// listener thread may not yet accept.
		for (int i = 0; ; i++)
			try {
				return new Socket(address, port);
			} catch (ConnectException e) {
				if (i == 100)
					throw e;
				Thread.sleep(50);
			}
	}

	/**
	 * Relies on the accepted connection's thread being named "notify" followed by the client's
	 * local port.
	 */
	private static boolean notifying(Socket client) {
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("notify" + client.getLocalPort()));
	}

	@Test
	void theListenerTakesLoopbackAloneAndStoppingClosesEveryConnection() throws Exception {
		new EventServerSocket(new EventHandler(), 2).stopEventThread();   // nothing connected yet
		EventServerSocket listener = new EventServerSocket(new EventHandler(), 2);
		listener.start();
		InetAddress loopback = InetAddress.getLoopbackAddress();
		Socket first = connect(loopback, 3491), second = connect(loopback, 3491);
		StandIn.await("both connections accepted", () -> notifying(first) && notifying(second));
		// Every address of this machine that is neither loopback nor link-local must refuse; the
		// address is the failure message.
		for (InetAddress address : NetworkInterface.networkInterfaces().flatMap(NetworkInterface::inetAddresses)
				.filter(a -> !a.isLoopbackAddress() && !a.isLinkLocalAddress()).toList())
			assertThrows(ConnectException.class, () -> new Socket(address, 3491).close(), address.toString());

		listener.stopEventThread();
		listener.join(5000);
		assertFalse(listener.isAlive());
		// A read of -1 means the listener closed its side; the 5-second timeout turns a hang into
		// a failure.
		for (Socket client : List.of(first, second)) {
			client.setSoTimeout(5000);
			assertEquals(-1, client.getInputStream().read());
		}
		assertThrows(ConnectException.class, () -> new Socket(loopback, 3491).close());
	}

	@Test
	void aStoppedNotifyThreadEndsAndClosesItsConnection() throws Exception {
		// A backlog of 1 on an ephemeral loopback port is enough for the single connection that
		// makes the pair.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		     Socket emulator = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
			EmulatorNotifyThread events = new EmulatorNotifyThread(new EventHandler(), server.accept());
			events.start();
			Thread thread = events.notifyThread;
			// Stopping must end notifyThread within 5 seconds and close the accepted socket, seen
			// as end of stream on the other side.
			events.stop();
			thread.join(5000);
			assertFalse(thread.isAlive());
			emulator.setSoTimeout(5000);
			assertEquals(-1, emulator.getInputStream().read());
		}
	}
}
