// Stand-in for the terminal emulator (the host program that the ECL library drives over
// loopback sockets). It was written for this project's tests and tries. It is NOT an emulator:
// there is no host, no data stream and no real terminal. It keeps a small screen per session
// (loaded from a text file), answers the library's requests from that state, and plays the
// "host" in the simplest possible way when an AID key is pressed.
//
// Run from source (not part of the Maven build):  java stubs/EmulatorStandIn.java 3270|5250 ARGS...
// The scripts stubs/ns3270 and stubs/ns5250 do exactly that.
//
// ARGUMENTS
//   3270|5250 NAME... [-ECL] [-debug] [-rows R -cols C]
//   NAME   all words before the first word that starts with '-', joined with one blank. If its
//          last word is a number N, session "NAME" (number N) is opened at start; if it has no
//          number, session "NAME 1" is opened. No NAME: no session is opened at start.
//   -rows R -cols C   screen size of every session (default 24 x 80), for both types.
//   -debug  accepted and ignored.
//   -ECL    started by the library: rendezvous on port 3492 first (see below), and exit when
//           standard input reaches EOF (i.e. when the program that started us ends).
//   Ports: 3270 commands 3492, events 3493 (the library listens there);
//          5250 commands 3490, events 3491.
//   Rendezvous (-ECL): 5250 binds 3490, then connects once to 3492 and closes that connection.
//   3270 connects to 3492, then binds 3492 itself (retrying until the library has closed its
//   listener), then closes the rendezvous connection. A rendezvous that cannot connect within
//   20 s is skipped. When the command port is bound, one line "listening on PORT" goes to
//   stdout; nothing else is ever printed there.
//   The command port is bound on the local host's address, which the library connects to.
//   Environment: NS_SCREENS = directory holding the screen files (default: current directory).
//
// SCREEN FILE  $NS_SCREENS/<host>.screen, read (ISO-8859-1) when a session opens. All sessions
// of one host ("host 1", "host 2", ...) start from the same file. No file: a blank unformatted
// screen (all nulls, no fields, cursor at position 1).
//   - Each line is one screen row from the top. A short line leaves the rest of its row null;
//     missing rows are null; extra columns and rows are ignored.
//   - {flags} is a field attribute. It takes one screen position (null in the text plane).
//     Flag letters: p protected, n numeric, h high intensity, d non-display, l pen-detectable,
//     m modified (MDT on), u underline, r reverse, b blink, k DBCS field, g grid lines, and
//     one optional digit 0-7 for the colour. {} is an unprotected alphanumeric normal field.
//   - {*} puts the cursor on the next position; it takes no position. Without it the cursor
//     starts on the first position of the first unprotected field (position 1 if none).
//   - {{ is a literal '{'. A '{' without a closing '}' is a literal '{' too.
//   - A line starting with ';' is not a row but options separated by blanks:
//     msgwait (message waiting on), capslock (caps lock on). Unknown words are ignored.
//   Example:   ;msgwait
//              {ph}LOGON SCREEN
//              {p}User:{}{*}        {p}
//   Attribute bits (3270 style, also used for 5250): 0x20 protected, 0x10 numeric,
//   0x01 modified (MDT); bits 0x0C: 0x00 normal, 0x04 pen-detectable, 0x08 high intensity,
//   0x0C non-display. A position belongs to the field of the nearest attribute at or before it,
//   wrapping to the screen's last attribute. An unformatted screen is all unprotected.
//
// KEYS (SENDKEYS strings and operator lines on stdin). Plain characters are typed at the
// cursor. While the keyboard is inhibited or communication is stopped, everything but [reset]
// is ignored. Typing onto an attribute or a protected position sets inhibit 5 (operator error).
// Typing sets the field's MDT; in insert mode the rest of the field shifts right (its last
// position must be null or blank, else inhibit 5). Leaving a field moves the cursor to the
// first position of the next unprotected field. Mnemonics (any case, in brackets):
//   [enter] [pf1]..[pf24] [pa1] [pa2] [pa3] [clear]   AID keys: inhibit 1 (system wait) and
//          keyboard-lock event; then the "host" answers: [clear] blanks the screen (unformatted),
//          every AID clears all MDTs and homes the cursor; then inhibit 0 and unlock event.
//   [tab]       first position of the next unprotected field (wrapping; position 1 if none)
//   [backtab]   start of the current unprotected field if the cursor is past it, else start
//               of the previous one (wrapping; position 1 if none)
//   [home]      first position of the first unprotected field (position 1 if none)
//   [up] [down] [left] [right]   one cell, wrapping around the screen
//   [eraseeof]  nulls from the cursor to the end of its field, sets MDT (protected: inhibit 5)
//   [erasefld]  nulls the whole field, cursor to its start, sets MDT (protected: inhibit 5)
//   [delete]    deletes at the cursor, the rest of the field shifts left, sets MDT
//               (protected: inhibit 5)
//   [backspace] if past the start of its unprotected field: left one, then [delete]
//   [insert]    toggles insert mode
//   [reset]     clears inhibit 1/5 and turns insert mode off
//   An unknown mnemonic makes SENDKEYS fail with rc 7 (nothing is applied); in an operator
//   line it is skipped. A '[' without a closing ']' is a plain character.
//
// OPERATOR INPUT: each non-empty stdin line is keys for the newest open session. If that
// session registered for key events, the line is sent as a key event instead of being typed.
//
// EVENTS (frames on the event connection: int host length, host bytes, int session number,
// int event id, int data length, data; all ints big-endian)
//   0 PS: data = int cause: 1 keys from the library (SENDKEYS/SETTEXT/SETSTRING),
//         2 operator keys from stdin, 3 the host (after an AID key). Sent to sessions whose
//         PS-registration count is > 0, once per cause per request, when the text, the
//         attributes/MDTs or the cursor changed (cause 3: after every handled AID).
//   1 key: to key-registered sessions, per operator line: 'A' + the byte for a one-character
//         line, else 'M' + int length + the bytes.
//   2 session: byte state (1 started, 0 stopped), int handle, int name length, name.
//   4 OIA: to OIA-registered sessions: int indicator, int new value, int status flags.
//   6 stop: on REMOVE_EVENT (host "", number 0, no data); the connection is closed after it.
//   7 keyboard lock: int handle, int locked 1/0, int type-ahead-empty (always 1).
//
// OIA INDICATORS: 1 (3270) / 0 (5250) input inhibited, value = inhibit number:
//   0 not inhibited, 1 system wait (during an AID), 2 comm check (communication stopped;
//   reported by INPUTINHIBITED, no OIA event), 5 operator error.
//   2 communication (1 started, 0 stopped); 4 insert mode (1 on, 0 off).
// STATUS FLAGS: 0x1|0x2 communication started (controller ready, online), 0x80 communication
//   stopped (comm check), 0x20 system wait (inhibit 1), 0x4000 operator error (inhibit 5),
//   0x8000 insert mode, 0x400000 message waiting.
//
// PLANES (GETSCREEN; one char per position, position p at index p-1):
//   1 text: the cell chars; attribute positions and null cells are 0.
//   2 colour: 0 at attribute positions; else the field's colour digit, or by attributes:
//     protected normal 1 (blue), protected high 7 (white), unprotected normal 2 (green),
//     unprotected high 4 (red); unformatted: 2 everywhere. (0 black, 1 blue, 2 green,
//     3 turquoise, 4 red, 5 pink, 6 yellow, 7 white; foreground low nibble, background 0.)
//   4 DBCS: 0x80 at data positions of a 'k' field, else 0.
//   8 grid: 0x80 at data positions of a 'g' field, else 0.
//   16 field: 0xC0 | attribute bits at attribute positions, else 0.
//   32 extended field, at data positions: 3270: one highlight, 0xC0 underline, else 0x80
//     reverse, else 0x40 blink; 5250: OR of 0x80 reverse, 0x40 underline, 0x20 blink. Else 0.

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public class EmulatorStandIn {

    // Return codes of the command protocol.
    static final int RC_DONE = 1;
    static final int RC_FUNCTIONID = 3;   // unknown function, also used for invalid arguments
    static final int RC_CLASSID = 4;
    static final int RC_SESSIONID = 5;
    static final int RC_SENDKEYS = 7;

    // Event ids.
    static final int EV_PS = 0;
    static final int EV_KEY = 1;
    static final int EV_SESSION = 2;
    static final int EV_OIA = 4;
    static final int EV_STOP = 6;
    static final int EV_KBLOCK = 7;

    // Causes of PS events.
    static final int CAUSE_LIBRARY = 1;
    static final int CAUSE_OPERATOR = 2;
    static final int CAUSE_HOST = 3;

    // Inhibit states.
    static final int INH_NONE = 0;
    static final int INH_SYSTEM_WAIT = 1;
    static final int INH_COMM_CHECK = 2;
    static final int INH_OPERATOR_ERROR = 5;

    // Attribute bits.
    static final int A_PROTECTED = 0x20;
    static final int A_NUMERIC = 0x10;
    static final int A_MDT = 0x01;
    static final int A_DISPLAY_MASK = 0x0C;
    static final int A_PEN = 0x04;
    static final int A_HIGH = 0x08;
    static final int A_NONDISPLAY = 0x0C;

    /** One lock for all state: command threads, the stdin thread. */
    static final Object LOCK = new Object();

    static int type;                 // 3270 or 5250
    static int rows = 24, cols = 80;
    static boolean eclMode;
    static final List<Session> sessions = new ArrayList<>();      // in opening order
    static final Map<Integer, Session> byHandle = new HashMap<>();
    static int nextHandle = 1;
    static EventChannel events;

    public static void main(String[] args) {
        if (args.length < 1 || !(args[0].equals("3270") || args[0].equals("5250"))) {
            System.err.println("usage: java EmulatorStandIn.java 3270|5250 [NAME...] [-ECL] [-debug] [-rows R -cols C]");
            System.exit(2);
        }
        type = Integer.parseInt(args[0]);

        // Session name words come before the first option.
        List<String> nameWords = new ArrayList<>();
        int i = 1;
        while (i < args.length && !args[i].startsWith("-")) nameWords.add(args[i++]);
        for (; i < args.length; i++) {
            String a = args[i];
            if (a.equalsIgnoreCase("-ECL")) eclMode = true;
            else if (a.equals("-rows") && i + 1 < args.length) rows = sizeArg(args[++i], rows);
            else if (a.equals("-cols") && i + 1 < args.length) cols = sizeArg(args[++i], cols);
            // -debug and anything else: ignored
        }

        int commandPort = type == 3270 ? 3492 : 3490;
        int eventPort = type == 3270 ? 3493 : 3491;
        events = new EventChannel(eventPort);
        startDaemon(events::run, "events");

        if (!nameWords.isEmpty()) {
            synchronized (LOCK) {
                try {
                    openByName(String.join(" ", nameWords));
                } catch (Rc e) {
                    // an unusable name (too many sessions): start without a session
                }
            }
        }

        // Operator input; with -ECL, EOF on stdin means the starting program ended.
        startDaemon(EmulatorStandIn::readOperatorInput, "stdin");

        ServerSocket server;
        if (!eclMode) {
            server = bindOrNull(commandPort);
            if (server == null) {
                System.err.println("cannot listen on port " + commandPort);
                System.exit(1);
            }
        } else if (type == 5250) {
            server = bindOrNull(commandPort);
            if (server == null) {
                System.exit(1);
            }
            closeQuietly(rendezvous());
        } else {
            // 3270: our command port is the library's rendezvous port. Connect first, then
            // take the port over as soon as the library has closed its listener.
            Socket r = rendezvous();
            server = bindOrNull(commandPort);
            while (server == null) {
                sleep(50);
                server = bindOrNull(commandPort);
            }
            closeQuietly(r);
        }
        System.out.println("listening on " + commandPort);
        System.out.flush();

        while (true) {
            Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                continue;
            }
            startDaemon(() -> serve(s), "command");
        }
    }

    static int sizeArg(String s, int dflt) {
        try {
            int v = Integer.parseInt(s);
            return v > 0 && v <= 255 ? v : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static void startDaemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void closeQuietly(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            // nothing to do
        }
    }

    /** Binds a listener on the local host's address; null if the port is busy. */
    static ServerSocket bindOrNull(int port) {
        ServerSocket ss = null;
        try {
            ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(InetAddress.getLocalHost(), port));
            return ss;
        } catch (IOException e) {
            closeQuietly(ss);
            return null;
        }
    }

    /** Connects to the library's rendezvous port 3492: every 100 ms for up to 20 s. */
    static Socket rendezvous() {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            try {
                return new Socket(InetAddress.getLoopbackAddress(), 3492);
            } catch (IOException e) {
                if (System.currentTimeMillis() >= deadline) return null;
                sleep(100);
            }
        }
    }

    // ------------------------------------------------------------------------------------
    // Command connections
    // ------------------------------------------------------------------------------------

    /** Serves one command connection until EOF. */
    static void serve(Socket s) {
        try (s) {
            s.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            out.writeInt(1);
            out.flush();
            while (true) {
                int classId;
                try {
                    classId = in.readInt();
                } catch (EOFException e) {
                    return;
                }
                int funcId = in.readInt();
                int size = in.readInt();
                if (size < 0 || size > (1 << 24)) return;   // garbage: drop the connection
                byte[] payload = new byte[size];
                in.readFully(payload);
                byte[] reply;
                synchronized (LOCK) {
                    reply = dispatch(classId, funcId, payload);
                }
                out.write(reply);
                out.flush();
                if (classId == 0 && funcId == 0 && reply.length == 4) {
                    // ADD_EVENT: (re)open the event channel after our reply
                    synchronized (LOCK) {
                        events.open();
                    }
                }
            }
        } catch (IOException e) {
            // connection gone: close quietly
        }
    }

    /** An error return code; the reply then carries no data. */
    static final class Rc extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Rc(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    /** Reads the fields of a request payload. */
    static final class Payload {
        private final byte[] b;
        private int pos;

        Payload(byte[] b) {
            this.b = b;
        }

        int readInt() throws Rc {
            if (pos + 4 > b.length) throw new Rc(RC_FUNCTIONID);
            int v = ((b[pos] & 0xFF) << 24) | ((b[pos + 1] & 0xFF) << 16)
                    | ((b[pos + 2] & 0xFF) << 8) | (b[pos + 3] & 0xFF);
            pos += 4;
            return v;
        }

        /** The rest of the payload as a string, without the trailing NUL. */
        String readString() {
            int end = b.length;
            for (int i = pos; i < b.length; i++) {
                if (b[i] == 0) {
                    end = i;
                    break;
                }
            }
            String s = new String(b, pos, end - pos, StandardCharsets.ISO_8859_1);
            pos = b.length;
            return s;
        }
    }

    /** Handles one request (caller holds LOCK) and returns the whole reply. */
    static byte[] dispatch(int classId, int funcId, byte[] payload) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        try {
            out.writeInt(RC_DONE);
            Payload in = new Payload(payload);
            switch (classId) {
                case 0 -> base(funcId, out);
                case 5 -> connection(funcId, in, out);
                case 8 -> fieldList(funcId, in, out);
                case 11 -> oia(funcId, in, out);
                case 13 -> presentationSpace(funcId, in, out);
                case 19 -> winMetrics(funcId, in, out);
                default -> throw new Rc(RC_CLASSID);
            }
        } catch (Rc e) {
            return new byte[] {0, 0, 0, (byte) e.code};
        } catch (IOException e) {
            throw new UncheckedIOException(e);   // cannot happen on a byte array
        }
        return buf.toByteArray();
    }

    static Session session(Payload in) throws Rc {
        Session s = byHandle.get(in.readInt());
        if (s == null) throw new Rc(RC_SESSIONID);
        return s;
    }

    static void writeString(DataOutputStream out, String s) throws IOException {
        out.writeInt(s.length());
        out.write(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Class 0: base. */
    static void base(int funcId, DataOutputStream out) throws Rc, IOException {
        switch (funcId) {
            case 0 -> { }                       // ADD_EVENT: the channel opens after the reply
            case 1 -> events.stop();            // REMOVE_EVENT
            case 9 -> out.writeBoolean(true);   // QUERY_EMULATOR_STATUS
            case 10 -> {                        // GET_SESSIONS
                out.writeInt(sessions.size());
                for (Session s : sessions) writeString(out, s.name);
            }
            default -> throw new Rc(RC_FUNCTIONID);
        }
    }

    /** Class 5: connection. */
    static void connection(int funcId, Payload in, DataOutputStream out) throws Rc, IOException {
        switch (funcId) {
            case 0 -> {                                         // CONSTRUCTOR
                Session s = openByName(in.readString());
                out.writeInt(s.handle);
                out.writeInt(s.number);
            }
            case 1 -> out.writeInt(type);                       // GETCONNTYPE
            case 4 -> { session(in); writeString(out, "037"); } // GETCODEPAGE
            case 5 -> { session(in); out.writeInt(23); }        // GETPORT
            case 6 -> out.writeBoolean(session(in).commStarted);
            case 7 -> session(in).setCommunication(true);
            case 8 -> session(in).setCommunication(false);
            default -> throw new Rc(RC_FUNCTIONID);
        }
    }

    /** Class 8: field list. */
    static void fieldList(int funcId, Payload in, DataOutputStream out) throws Rc, IOException {
        if (funcId != 1 && funcId != 2) throw new Rc(RC_FUNCTIONID);
        Session s = session(in);
        List<Integer> attrs = s.attributePositions();
        out.writeInt(attrs.size());
        if (funcId == 2) return;                                // GETFIELDCOUNT
        // GETFIELDS: a_0, then per field an 8-byte record, followed by the next a_i
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(buf);
        if (!attrs.isEmpty()) d.writeInt(attrs.get(0));
        for (int i = 0; i < attrs.size(); i++) {
            int bits = s.attrs[attrs.get(i)].bits;
            d.writeByte((bits & A_DISPLAY_MASK) != A_NONDISPLAY ? 1 : 0);
            d.writeByte((bits & A_PROTECTED) != 0 ? 1 : 0);
            d.writeByte((bits & A_DISPLAY_MASK) == A_HIGH ? 1 : 0);
            d.writeByte((bits & A_NUMERIC) != 0 ? 3 : 0);
            d.writeByte(bits);
            d.writeByte((bits & A_MDT) != 0 ? 1 : 0);
            d.writeByte(0);
            d.writeByte(0);
            if (i + 1 < attrs.size()) d.writeInt(attrs.get(i + 1));
        }
        out.writeInt(buf.size());
        buf.writeTo(out);
    }

    /** Class 11: status line (OIA). */
    static void oia(int funcId, Payload in, DataOutputStream out) throws Rc, IOException {
        if (funcId < 1 || funcId > 8) throw new Rc(RC_FUNCTIONID);
        Session s = session(in);
        switch (funcId) {
            case 1 -> out.writeBoolean(s.capsLock);
            case 2 -> out.writeBoolean(s.insert);
            case 3 -> out.writeBoolean(s.msgWaiting);
            case 4 -> out.writeBoolean(s.plane(4)[s.cursor] != 0);
            case 5 -> out.writeInt(s.inputInhibited());
            case 6 -> out.writeInt(s.statusFlags());
            case 7 -> s.oiaRegistered = true;
            case 8 -> s.oiaRegistered = false;
            default -> throw new Rc(RC_FUNCTIONID);
        }
    }

    /** Class 13: presentation space. Positions are 1-based. */
    static void presentationSpace(int funcId, Payload in, DataOutputStream out) throws Rc, IOException {
        if (funcId < 0 || funcId > 9) throw new Rc(RC_FUNCTIONID);
        Session s = session(in);
        switch (funcId) {
            case 0 -> out.writeInt(rows);
            case 1 -> out.writeInt(cols);
            case 2 -> out.writeInt(s.cursor + 1);
            case 3 -> {                                         // GETSCREEN
                char[] plane = s.plane(in.readInt());
                if (plane == null) throw new Rc(RC_FUNCTIONID);
                writeString(out, new String(plane));
            }
            case 4 -> {                                         // SENDKEYS
                List<Object> keys = parseKeys(in.readString(), true);
                s.applyKeys(keys, CAUSE_LIBRARY, -1, false);
            }
            case 5, 6 -> {                                      // SETTEXT, SETSTRING
                int pos = in.readInt();
                if (pos < 1 || pos > s.size) throw new Rc(RC_FUNCTIONID);
                List<Object> keys = new ArrayList<>();
                for (char c : in.readString().toCharArray()) keys.add(c);
                s.applyKeys(keys, CAUSE_LIBRARY, pos - 1, funcId == 6);
            }
            case 7 -> s.psCount++;
            case 8 -> s.psCount = Math.max(0, s.psCount - 1);
            case 9 -> s.keyRegistered = true;
            default -> throw new Rc(RC_FUNCTIONID);
        }
    }

    /** Class 19: window metrics. */
    static void winMetrics(int funcId, Payload in, DataOutputStream out) throws Rc, IOException {
        if (funcId < 0 || funcId > 21) throw new Rc(RC_FUNCTIONID);
        Session s = session(in);
        switch (funcId) {
            case 0 -> writeString(out, s.title);
            case 1 -> s.title = in.readString();
            case 2 -> out.writeInt(s.x);
            case 3 -> s.x = in.readInt();
            case 4 -> out.writeInt(s.y);
            case 5 -> s.y = in.readInt();
            case 6 -> out.writeInt(s.width);
            case 7 -> s.width = in.readInt();
            case 8 -> out.writeInt(s.height);
            case 9 -> s.height = in.readInt();
            case 10 -> {
                out.writeInt(s.x);
                out.writeInt(s.y);
                out.writeInt(s.width);
                out.writeInt(s.height);
            }
            case 11 -> {
                int left = in.readInt(), top = in.readInt(), right = in.readInt(), bottom = in.readInt();
                s.x = left;
                s.y = top;
                s.width = right - left;
                s.height = bottom - top;
            }
            case 12 -> out.writeBoolean(s.visible);
            case 13 -> s.visible = in.readInt() != 0;
            case 14 -> out.writeBoolean(s.active);
            case 15 -> s.active = in.readInt() != 0;
            case 16 -> out.writeBoolean(s.windowState == Session.MINIMIZED);
            case 17 -> s.windowState = Session.MINIMIZED;
            case 18 -> out.writeBoolean(s.windowState == Session.MAXIMIZED);
            case 19 -> s.windowState = Session.MAXIMIZED;
            case 20 -> out.writeBoolean(s.windowState == Session.RESTORED);
            case 21 -> s.windowState = Session.RESTORED;
            default -> throw new Rc(RC_FUNCTIONID);
        }
    }

    // ------------------------------------------------------------------------------------
    // Sessions
    // ------------------------------------------------------------------------------------

    /**
     * Finds or opens a session by name (caller holds LOCK). "host N": that session, opened if
     * needed. "host" without a number: a new session numbered one above the host's highest.
     */
    static Session openByName(String name) throws Rc {
        String[] words = name.trim().split("\\s+");
        if (words.length == 0 || words[0].isEmpty()) throw new Rc(RC_FUNCTIONID);
        String last = words[words.length - 1];
        if (last.matches("\\d{1,9}")) {
            String host = String.join(" ", Arrays.copyOf(words, words.length - 1));
            int number = Integer.parseInt(last);
            for (Session s : sessions) {
                if (s.host.equals(host) && s.number == number) return s;
            }
            return openSession(host, number);
        }
        String host = String.join(" ", words);
        int highest = 0;
        for (Session s : sessions) {
            if (s.host.equals(host)) highest = Math.max(highest, s.number);
        }
        return openSession(host, highest + 1);
    }

    static Session openSession(String host, int number) throws Rc {
        if (nextHandle >= 100) throw new Rc(RC_FUNCTIONID);   // handles must stay below 100
        Session s = new Session(nextHandle++, host, number);
        sessions.add(s);
        byHandle.put(s.handle, s);
        s.raiseSessionEvent(true);
        return s;
    }

    /** Reads operator lines from stdin; each is keys for the newest session. */
    static void readOperatorInput() {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.ISO_8859_1));
            String line;
            while ((line = r.readLine()) != null) {
                if (line.isEmpty()) continue;
                synchronized (LOCK) {
                    if (sessions.isEmpty()) continue;
                    Session s = sessions.get(sessions.size() - 1);
                    if (s.keyRegistered) {
                        s.raiseKeyEvent(line);
                    } else {
                        try {
                            s.applyKeys(parseKeys(line, false), CAUSE_OPERATOR, -1, false);
                        } catch (Rc e) {
                            // not thrown when unknown mnemonics are skipped
                        }
                    }
                }
            }
        } catch (IOException e) {
            // treat like EOF
        }
        if (eclMode) System.exit(0);
    }

    static final Set<String> AID_KEYS = Set.of("enter", "clear", "pa1", "pa2", "pa3",
            "pf1", "pf2", "pf3", "pf4", "pf5", "pf6", "pf7", "pf8", "pf9", "pf10", "pf11", "pf12",
            "pf13", "pf14", "pf15", "pf16", "pf17", "pf18", "pf19", "pf20", "pf21", "pf22", "pf23", "pf24");
    static final Set<String> OTHER_KEYS = Set.of("tab", "backtab", "home", "up", "down", "left", "right",
            "eraseeof", "erasefld", "backspace", "delete", "insert", "reset");

    /**
     * Splits a keys string into plain characters (Character) and mnemonics (lower-case
     * String). strict: an unknown mnemonic fails with rc 7; otherwise it is skipped.
     */
    static List<Object> parseKeys(String keys, boolean strict) throws Rc {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < keys.length(); i++) {
            char c = keys.charAt(i);
            int close = c == '[' ? keys.indexOf(']', i + 1) : -1;
            if (close < 0) {
                out.add(c);
                continue;
            }
            String m = keys.substring(i + 1, close).toLowerCase(Locale.ROOT);
            i = close;
            if (AID_KEYS.contains(m) || OTHER_KEYS.contains(m)) out.add(m);
            else if (strict) throw new Rc(RC_SENDKEYS);
        }
        return out;
    }

    /** A field attribute: its bits and the extra flags of the screen file. */
    static final class Attr {
        int bits;
        int colour = -1;    // -1: by attributes
        boolean underline, reverse, blink, dbcs, grid;

        static Attr parse(String flags) {
            Attr a = new Attr();
            boolean high = false, pen = false, hidden = false;
            for (char f : flags.toCharArray()) {
                switch (f) {
                    case 'p' -> a.bits |= A_PROTECTED;
                    case 'n' -> a.bits |= A_NUMERIC;
                    case 'm' -> a.bits |= A_MDT;
                    case 'h' -> high = true;
                    case 'l' -> pen = true;
                    case 'd' -> hidden = true;
                    case 'u' -> a.underline = true;
                    case 'r' -> a.reverse = true;
                    case 'b' -> a.blink = true;
                    case 'k' -> a.dbcs = true;
                    case 'g' -> a.grid = true;
                    default -> {
                        if (f >= '0' && f <= '7') a.colour = f - '0';
                    }
                }
            }
            a.bits |= hidden ? A_NONDISPLAY : high ? A_HIGH : pen ? A_PEN : 0;
            return a;
        }
    }

    /** What a PS event is about: text, attribute bits and cursor. */
    static final class Snapshot {
        final char[] cells;
        final int[] bits;
        final int cursor;

        Snapshot(Session s) {
            cells = s.cells.clone();
            bits = new int[s.size];
            for (int i = 0; i < s.size; i++) bits[i] = s.attrs[i] == null ? -1 : s.attrs[i].bits;
            cursor = s.cursor;
        }

        boolean differs(Session s) {
            Snapshot now = new Snapshot(s);
            return cursor != now.cursor || !Arrays.equals(cells, now.cells) || !Arrays.equals(bits, now.bits);
        }
    }

    /** One emulator session: its screen, keyboard state, registrations and window. */
    static final class Session {
        static final int RESTORED = 0, MINIMIZED = 1, MAXIMIZED = 2;

        final int handle;
        final String host;
        final int number;
        final String name;
        final int size = rows * cols;

        // Screen: positions are 0-based here.
        char[] cells = new char[size];      // 0 = null
        Attr[] attrs = new Attr[size];      // non-null at field-attribute positions
        int cursor;

        boolean insert;
        int inhibit = INH_NONE;             // 0, 1 (system wait) or 5 (operator error)
        boolean commStarted = true;
        boolean msgWaiting, capsLock;

        int psCount;
        boolean oiaRegistered, keyRegistered;

        String title;
        int x, y, width = cols * 10, height = rows * 20;
        boolean visible = true, active = true;
        int windowState = RESTORED;

        Session(int handle, String host, int number) {
            this.handle = handle;
            this.host = host;
            this.number = number;
            this.name = host.isEmpty() ? String.valueOf(number) : host + " " + number;
            this.title = name;
            load();
        }

        /** Loads $NS_SCREENS/<host>.screen if there is one. */
        private void load() {
            String dir = System.getenv("NS_SCREENS");
            Path file = Path.of(dir == null || dir.isEmpty() ? "." : dir, host + ".screen");
            List<String> lines;
            try {
                lines = Files.readAllLines(file, StandardCharsets.ISO_8859_1);
            } catch (IOException | RuntimeException e) {
                lines = List.of();          // no file: blank unformatted screen
            }
            int cursorMark = -1;
            int row = 0;
            for (String line : lines) {
                if (line.startsWith(";")) {
                    for (String opt : line.substring(1).trim().split("\\s+")) {
                        if (opt.equals("msgwait")) msgWaiting = true;
                        else if (opt.equals("capslock")) capsLock = true;
                    }
                    continue;
                }
                if (row < rows) {
                    int col = 0;
                    for (int i = 0; i < line.length(); i++) {
                        char c = line.charAt(i);
                        int close = c == '{' ? line.indexOf('}', i + 1) : -1;
                        if (c == '{' && i + 1 < line.length() && line.charAt(i + 1) == '{') {
                            i++;                                   // "{{": literal '{'
                        } else if (close >= 0) {
                            String flags = line.substring(i + 1, close);
                            i = close;
                            if (flags.equals("*")) {
                                if (col < cols) cursorMark = row * cols + col;
                                continue;                          // takes no position
                            }
                            if (col < cols) attrs[row * cols + col] = Attr.parse(flags);
                            col++;
                            continue;
                        }
                        if (col < cols) cells[row * cols + col] = c;
                        col++;
                    }
                }
                row++;
            }
            cursor = cursorMark >= 0 ? cursorMark : homePosition();
        }

        // ---- fields --------------------------------------------------------------------

        boolean formatted() {
            for (Attr a : attrs) if (a != null) return true;
            return false;
        }

        List<Integer> attributePositions() {
            List<Integer> l = new ArrayList<>();
            for (int i = 0; i < size; i++) if (attrs[i] != null) l.add(i);
            return l;
        }

        /** For each position, the position of the attribute of its field (-1: unformatted). */
        int[] owners() {
            int cur = -1;
            for (int i = size - 1; i >= 0 && cur < 0; i--) if (attrs[i] != null) cur = i;
            int[] o = new int[size];
            for (int i = 0; i < size; i++) {
                if (attrs[i] != null) cur = i;
                o[i] = cur;
            }
            return o;
        }

        /** The attribute position of p's field; -1 on an unformatted screen. */
        int attrOf(int p) {
            for (int k = 0; k < size; k++) {
                int q = Math.floorMod(p - k, size);
                if (attrs[q] != null) return q;
            }
            return -1;
        }

        /** True on attribute positions and in protected fields. */
        boolean isProtected(int p) {
            if (attrs[p] != null) return true;
            int a = attrOf(p);
            return a >= 0 && (attrs[a].bits & A_PROTECTED) != 0;
        }

        /** True if p is the first position of an unprotected field. */
        boolean isFieldStart(int p) {
            Attr before = attrs[Math.floorMod(p - 1, size)];
            return attrs[p] == null && before != null && (before.bits & A_PROTECTED) == 0;
        }

        /** The next unprotected field start after p, wrapping; -1 if none. */
        int nextFieldStart(int p) {
            for (int k = 1; k <= size; k++) {
                int q = Math.floorMod(p + k, size);
                if (isFieldStart(q)) return q;
            }
            return -1;
        }

        /** The nearest unprotected field start before p, wrapping; -1 if none. */
        int previousFieldStart(int p) {
            for (int k = 1; k <= size; k++) {
                int q = Math.floorMod(p - k, size);
                if (isFieldStart(q)) return q;
            }
            return -1;
        }

        /** First position of the first unprotected field; 0 if none. */
        int homePosition() {
            for (int q = 0; q < size; q++) if (isFieldStart(q)) return q;
            return 0;
        }

        /** {start, length} of the data positions of p's field (whole screen if unformatted). */
        int[] fieldRange(int p) {
            int a = attrOf(p);
            if (a < 0) return new int[] {0, size};
            int next = a;
            for (int k = 1; k < size; k++) {
                if (attrs[(a + k) % size] != null) {
                    next = (a + k) % size;
                    break;
                }
            }
            int length = next == a ? size - 1 : Math.floorMod(next - a - 1, size);
            return new int[] {(a + 1) % size, length};
        }

        void setMdt(int p) {
            int a = attrOf(p);
            if (a >= 0) attrs[a].bits |= A_MDT;
        }

        // ---- planes --------------------------------------------------------------------

        /** The plane with the given id, one char per position; null for an unknown id. */
        char[] plane(int id) {
            char[] out = new char[size];
            int[] owner = owners();
            boolean formatted = owner.length > 0 && owner[0] >= 0;
            for (int p = 0; p < size; p++) {
                Attr f = formatted ? attrs[owner[p]] : null;
                boolean isAttr = attrs[p] != null;
                int v;
                switch (id) {
                    case 1 -> v = isAttr ? 0 : cells[p];
                    case 2 -> {
                        if (isAttr) v = 0;
                        else if (f == null) v = 2;
                        else if (f.colour >= 0) v = f.colour;
                        else {
                            boolean high = (f.bits & A_DISPLAY_MASK) == A_HIGH;
                            if ((f.bits & A_PROTECTED) != 0) v = high ? 7 : 1;
                            else v = high ? 4 : 2;
                        }
                    }
                    case 4 -> v = !isAttr && f != null && f.dbcs ? 0x80 : 0;
                    case 8 -> v = !isAttr && f != null && f.grid ? 0x80 : 0;
                    case 16 -> v = isAttr ? 0xC0 | attrs[p].bits : 0;
                    case 32 -> {
                        v = 0;
                        if (!isAttr && f != null) {
                            if (type == 3270) {
                                v = f.underline ? 0xC0 : f.reverse ? 0x80 : f.blink ? 0x40 : 0;
                            } else {
                                v = (f.reverse ? 0x80 : 0) | (f.underline ? 0x40 : 0) | (f.blink ? 0x20 : 0);
                            }
                        }
                    }
                    default -> {
                        return null;
                    }
                }
                out[p] = (char) v;
            }
            return out;
        }

        // ---- status --------------------------------------------------------------------

        int inputInhibited() {
            return commStarted ? inhibit : INH_COMM_CHECK;
        }

        int statusFlags() {
            int f = commStarted ? 0x1 | 0x2 : 0x80;
            if (insert) f |= 0x8000;
            if (inhibit == INH_SYSTEM_WAIT) f |= 0x20;
            if (inhibit == INH_OPERATOR_ERROR) f |= 0x4000;
            if (msgWaiting) f |= 0x400000;
            return f;
        }

        void setInhibit(int v) {
            if (v == inhibit) return;
            inhibit = v;
            raiseOiaEvent(type == 3270 ? 1 : 0, v);
        }

        void setInsert(boolean on) {
            if (on == insert) return;
            insert = on;
            raiseOiaEvent(4, on ? 1 : 0);
        }

        void setCommunication(boolean started) {
            if (started == commStarted) return;
            commStarted = started;
            raiseSessionEvent(started);
            raiseOiaEvent(2, started ? 1 : 0);
        }

        // ---- keys ----------------------------------------------------------------------

        /**
         * Applies the keys of one request or operator line, then raises the PS events:
         * one for the cause if the keys changed anything, one for the host if an AID key
         * was handled. moveTo >= 0 first moves the cursor there (SETTEXT/SETSTRING);
         * restoreCursor puts it back at the end (SETSTRING).
         */
        void applyKeys(List<Object> keys, int cause, int moveTo, boolean restoreCursor) {
            Snapshot before = new Snapshot(this);
            boolean keysChanged = false, aidHandled = false;
            int savedCursor = cursor;
            if (moveTo >= 0) cursor = moveTo;
            for (Object key : keys) {
                if ("reset".equals(key)) {
                    setInhibit(INH_NONE);
                    setInsert(false);
                    continue;
                }
                if (inhibit != INH_NONE || !commStarted) continue;   // keyboard locked
                if (key instanceof Character c) {
                    typeChar(c);
                } else if (AID_KEYS.contains(key)) {
                    keysChanged |= before.differs(this);
                    hostAnswers((String) key);
                    aidHandled = true;
                    before = new Snapshot(this);
                } else {
                    editKey((String) key);
                }
            }
            if (restoreCursor) cursor = savedCursor;
            keysChanged |= before.differs(this);
            if (keysChanged) raisePsEvent(cause);
            if (aidHandled) raisePsEvent(CAUSE_HOST);
        }

        /** Types one character at the cursor. */
        private void typeChar(char c) {
            int p = cursor;
            if (isProtected(p)) {
                setInhibit(INH_OPERATOR_ERROR);
                return;
            }
            int[] r = fieldRange(p);
            int start = r[0], length = r[1];
            int offset = Math.floorMod(p - start, size);
            if (insert) {
                char lastChar = cells[(start + length - 1) % size];
                if (lastChar != 0 && lastChar != ' ') {
                    setInhibit(INH_OPERATOR_ERROR);   // no room to shift the field right
                    return;
                }
                for (int i = length - 1; i > offset; i--) {
                    cells[(start + i) % size] = cells[(start + i - 1) % size];
                }
            }
            cells[p] = c;
            setMdt(p);
            if (offset + 1 < length || !formatted()) cursor = (p + 1) % size;
            else cursor = nextFieldStart(p);          // left the field
        }

        /** Deletes at the cursor; the rest of the field shifts left. */
        private void deleteAtCursor() {
            int p = cursor;
            if (isProtected(p)) {
                setInhibit(INH_OPERATOR_ERROR);
                return;
            }
            int[] r = fieldRange(p);
            int start = r[0], length = r[1];
            for (int i = Math.floorMod(p - start, size); i < length - 1; i++) {
                cells[(start + i) % size] = cells[(start + i + 1) % size];
            }
            cells[(start + length - 1) % size] = 0;
            setMdt(p);
        }

        /** The non-AID mnemonics other than [reset]. */
        private void editKey(String m) {
            int p = cursor;
            switch (m) {
                case "tab" -> cursor = Math.max(0, nextFieldStart(p));
                case "backtab" -> cursor = Math.max(0, previousFieldStart(p));
                case "home" -> cursor = homePosition();
                case "up" -> cursor = Math.floorMod(p - cols, size);
                case "down" -> cursor = (p + cols) % size;
                case "left" -> cursor = Math.floorMod(p - 1, size);
                case "right" -> cursor = (p + 1) % size;
                case "insert" -> setInsert(!insert);
                case "delete" -> deleteAtCursor();
                case "backspace" -> {
                    if (isProtected(p)) return;
                    int start = fieldRange(p)[0];
                    if (p != start) {
                        cursor = Math.floorMod(p - 1, size);
                        deleteAtCursor();
                    }
                }
                case "eraseeof", "erasefld" -> {
                    if (isProtected(p)) {
                        setInhibit(INH_OPERATOR_ERROR);
                        return;
                    }
                    int[] r = fieldRange(p);
                    int from = m.equals("erasefld") ? 0 : Math.floorMod(p - r[0], size);
                    for (int i = from; i < r[1]; i++) cells[(r[0] + i) % size] = 0;
                    if (m.equals("erasefld")) cursor = r[0];
                    setMdt(p);
                }
                default -> throw new IllegalArgumentException(m);   // parseKeys lets no other through
            }
        }

        /** An AID key: lock the keyboard, let the "host" answer, unlock. */
        private void hostAnswers(String aid) {
            setInhibit(INH_SYSTEM_WAIT);
            raiseKeyboardLockEvent(true);
            if (aid.equals("clear")) {
                Arrays.fill(cells, (char) 0);
                Arrays.fill(attrs, null);
            }
            for (Attr a : attrs) if (a != null) a.bits &= ~A_MDT;
            cursor = homePosition();
            setInhibit(INH_NONE);
            raiseKeyboardLockEvent(false);
        }

        // ---- events --------------------------------------------------------------------

        private void raise(int id, byte[] data) {
            events.send(frame(host, number, id, data));
        }

        void raisePsEvent(int cause) {
            if (psCount > 0) raise(EV_PS, ints(cause));
        }

        void raiseOiaEvent(int indicator, int value) {
            if (oiaRegistered) raise(EV_OIA, ints(indicator, value, statusFlags()));
        }

        void raiseKeyboardLockEvent(boolean locked) {
            raise(EV_KBLOCK, ints(handle, locked ? 1 : 0, 1));
        }

        void raiseSessionEvent(boolean started) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(started ? 1 : 0);
            b.writeBytes(ints(handle, name.length()));
            b.writeBytes(name.getBytes(StandardCharsets.ISO_8859_1));
            raise(EV_SESSION, b.toByteArray());
        }

        void raiseKeyEvent(String line) {
            byte[] bytes = line.getBytes(StandardCharsets.ISO_8859_1);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            if (bytes.length == 1) {
                b.write('A');
                b.write(bytes[0]);
            } else {
                b.write('M');
                b.writeBytes(ints(bytes.length));
                b.writeBytes(bytes);
            }
            raise(EV_KEY, b.toByteArray());
        }
    }

    // ------------------------------------------------------------------------------------
    // Events
    // ------------------------------------------------------------------------------------

    static byte[] ints(int... values) {
        byte[] b = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            int v = values[i];
            b[4 * i] = (byte) (v >>> 24);
            b[4 * i + 1] = (byte) (v >>> 16);
            b[4 * i + 2] = (byte) (v >>> 8);
            b[4 * i + 3] = (byte) v;
        }
        return b;
    }

    /** One event frame: host, session number, event id, data. */
    static byte[] frame(String host, int number, int id, byte[] data) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] h = host.getBytes(StandardCharsets.ISO_8859_1);
        b.writeBytes(ints(h.length));
        b.writeBytes(h);
        b.writeBytes(ints(number, id, data.length));
        b.writeBytes(data);
        return b.toByteArray();
    }

    /**
     * The event connection. Requests only put items on a queue (under LOCK); one sender
     * thread connects and writes, so no command ever waits on the event socket.
     */
    static final class EventChannel {
        /** Queue item: connect (again) to the event port. */
        record Open(int generation) { }

        /** Queue item: close the connection. */
        static final Object CLOSE = new Object();

        private final int port;
        private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>();
        private boolean enabled;                 // guarded by LOCK: a connection exists or is coming
        private volatile int generation;         // bumped by each open()

        // Used by the sender thread only.
        private Socket socket;
        private DataOutputStream out;

        EventChannel(int port) {
            this.port = port;
        }

        /** ADD_EVENT: close any earlier connection and connect anew. Caller holds LOCK. */
        void open() {
            enabled = true;
            queue.add(new Open(++generation));
        }

        /** REMOVE_EVENT: send the stop event, then close. Caller holds LOCK. */
        void stop() {
            if (!enabled) return;
            queue.add(frame("", 0, EV_STOP, new byte[0]));
            queue.add(CLOSE);
            enabled = false;
        }

        /** Queues a frame if there is an event connection. Caller holds LOCK. */
        void send(byte[] frame) {
            if (enabled) queue.add(frame);
        }

        /** The sender thread. */
        void run() {
            while (true) {
                Object item;
                try {
                    item = queue.take();
                } catch (InterruptedException e) {
                    return;
                }
                if (item instanceof Open o) {
                    closeSocket();
                    connect(o.generation());
                } else if (item == CLOSE) {
                    closeSocket();
                } else if (out != null) {
                    try {
                        out.write((byte[]) item);
                        out.flush();
                    } catch (IOException e) {
                        closeSocket();              // the library went away: drop events
                    }
                }
                // a frame with no connection (connect gave up) is dropped
            }
        }

        /** Connects every 50 ms for up to 20 s, unless a newer open() comes first. */
        private void connect(int gen) {
            long deadline = System.currentTimeMillis() + 20_000;
            while (gen == generation && System.currentTimeMillis() < deadline) {
                try {
                    Socket s = new Socket(InetAddress.getLoopbackAddress(), port);
                    s.setTcpNoDelay(true);
                    socket = s;
                    out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                    return;
                } catch (IOException e) {
                    sleep(50);
                }
            }
        }

        private void closeSocket() {
            closeQuietly(socket);
            socket = null;
            out = null;
        }
    }
}
