package com.ibm.eNetwork.ECL;

import com.ibm.eNetwork.ECL.event.ECLPSListener;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
* This is a public object that does not need to be created
* by other objects; but when the <CODE>ECLSession.GetPS()</CODE>
* public method is called, an instance of this object is returned.
* <CODE>ECLPS</CODE> represents the presentation space, the screen
* of the session: its size, cursor and planes, the keys sent to it,
* its fields and its notifications.
* <BR>
* Positions are 1-based: position 1 is row 1, column 1, and the last
* position is <CODE>GetSize()</CODE>.
*
* @see ECLFieldList
* @see ECLPSNotify
**/
public class ECLPS implements ECLConstants, Observer {

	/**
	 * Opcodes sent to the emulator after the class id ECLPS, and also passed to errPS to build the
	 * error code.
	 * CONVERTROWCOLTOPOS is computed here and never sent.
	 */
	final static int GETSIZEROWS        = 0 ;
	final static int GETSIZECOLS        = 1 ;
	final static int GETCURSORPOS       = 2 ;
	final static int GETSCREEN          = 3 ;
	final static int SENDKEYS           = 4 ;
	final static int SETTEXT            = 5 ;
	final static int SETSTRING          = 6 ;
	final static int REGISTERPSEVENT    = 7 ;
	final static int UNREGISTERPSEVENT  = 8 ;
	final static int REGISTERKEYEVENT   = 9 ;
	final static int CONVERTROWCOLTOPOS = 10 ;

	/**
	 * 1 for 3270 and 2 for 5250, as the session's GetConnType gives it.
	 */
	int conntype ;
	int psRows ;
	int psCols ;
	int psSize ;
	/**
	 * The planes as read at the last GetAllPlanes, or GetScreen of that plane: psSize chars each,
	 * position p at index p-1. rawPSPlane is the text as the emulator sends it, with a NUL at
	 * field attributes and unwritten positions; pSpacePlane is the text as shown, with blanks
	 * there.
	 */
	String rawPSPlane ;
	String pSpacePlane ;
	String colorInfoPlane ;
	String fieldPlane ;
	String charAttrPlane ;
	String dbcsInfoPlane ;
	String gridPlane ;
	ECLFieldList list ;

	private int handle ;
	private ECLSession session ;
	private ECLPSNotify PSNotifyObj ;
	private PSEventHandler psEventHandler ;
	TraceWindow traceWindow ;

	// Tracing ...
	private String		traceName ;
	private boolean		trace					= false ;
	private int         traceLevel ;

	/**
	 * Reads the size from the emulator, loads every plane and builds the field list. traceLevel
	 * stays 0 unless a shared trace window exists.
	 */
	protected ECLPS(ECLSession ecSession) throws ECLErr {
		session = ecSession ;
		handle = session.GetHandle() ;
		conntype = session.GetConnType() ;
		traceName = "ECLPS [ " + session.GetName() + " ] " ;
		if (ECLBase.traceWindow != null) {
			traceWindow = ECLBase.traceWindow ;
			traceWindow.addObserver(this) ;
			if (session.tracePS != 0) {
				trace = true ;
				traceWindow.ECLPStrace.setState(trace) ;
				traceLevel = session.tracePS ;
			}
		}
		psRows = receiveInt(GETSIZEROWS) ;
		psCols = receiveInt(GETSIZECOLS) ;
		psSize = psRows * psCols ;
		loadAllPlanes() ;
		list = new ECLFieldList(this, session) ;
		// Records the keyboard lock events of this session in ECLBase.lockEvent.
		new LockedKeyboardHandler(this, session) ;
	}

	private int receiveInt(int opcode) throws ECLErr {
		try {
			session.sendToEmulator(ECLConstants.ECLPS, opcode, handle) ;
			return session.receiveIntFromEmulator() ;
		} finally {
			session.freeSocket();
		}
	}

	/**
	 * Reads one plane from the emulator into its field and returns it, the text plane as shown.
	 */
	private String loadPlane(int plane) throws ECLErr {
		String planeText ;
		// Each plane id is one bit, from TEXT_PLANE to EXFIELD_PLANE.
		if (plane < TEXT_PLANE || plane > EXFIELD_PLANE || Integer.bitCount(plane) != 1)
			throw new ECLErr(ECLErr.errPS(GETSCREEN), ECLErr.INVALID_PLANE, "Invalid plane specified - " + plane) ;
		try {
			session.sendToEmulator(ECLConstants.ECLPS, GETSCREEN, handle, plane) ;
			planeText = session.receiveStringFromEmulator() ;
		} finally {
			session.freeSocket();
		}
		switch (plane) {
			case TEXT_PLANE:
				rawPSPlane = planeText ;
				pSpacePlane = planeText.replace('\0', ' ') ;
				return pSpacePlane ;
			case COLOR_PLANE:
				colorInfoPlane = planeText ;
				break ;
			case DBCS_PLANE:
				dbcsInfoPlane = planeText ;
				break ;
			case GRID_PLANE:
				gridPlane = planeText ;
				break ;
			case FIELD_PLANE:
				fieldPlane = planeText ;
				break ;
			default:
				charAttrPlane = planeText ;
		}
		return planeText ;
	}

	private void loadAllPlanes() throws ECLErr {
		for (int plane = TEXT_PLANE; plane <= EXFIELD_PLANE; plane <<= 1)
			loadPlane(plane) ;
	}

	/**
	* @return int the number of positions, rows times columns.
	**/
	public int GetSize() {
		if (traceLevel > 0) {
			traceWindow.write(traceName + "+" + getClass().getName() + ".GetSize()") ;
			traceWindow.write(traceName + "-" + getClass().getName() + ".GetSize() --> " + psSize) ;
		}
		return psSize ;
	}

	/**
	* @return int the number of rows.
	**/
	public int GetSizeRows() {
		if (traceLevel > 0) {
			traceWindow.write(traceName + "+" + getClass().getName() + ".GetSizeRows()") ;
			traceWindow.write(traceName + "-" + getClass().getName() + ".GetSizeRows() --> " + psRows) ;
		}
		return psRows ;
	}

	/**
	* @return int the number of columns.
	**/
	public int GetSizeCols() {
		if (traceLevel > 0) {
			traceWindow.write(traceName + "+" + getClass().getName() + ".GetSizeCols()") ;
			traceWindow.write(traceName + "-" + getClass().getName() + ".GetSizeCols() --> " + psCols) ;
		}
		return psCols ;
	}

	/**
	* @return int the cursor position, or -1 if the emulator call fails.
	**/
	public int GetCursorPos() {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".GetCursorPos()") ;
		int result = -1 ;
		try {
			result = receiveInt(GETCURSORPOS) ;
		} catch (ECLErr e) {
			System.err.println(new ECLErr(ECLErr.errPS(GETCURSORPOS), ECLErr.INVALID_FIELD, e.toString())) ;
		}
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".GetCursorPos() --> " + result) ;
		return result ;
	}

	/**
	* Reads one plane of the presentation space from the emulator.
	* @param buffer the array that receives the plane
	* @param buflength the most characters to copy
	* @param plane TEXT_PLANE, COLOR_PLANE, DBCS_PLANE, GRID_PLANE, FIELD_PLANE or EXFIELD_PLANE
	* @return int the number of characters copied, the smaller of buflength and GetSize()
	* @exception ECLErr for another plane id, or when the emulator call fails
	**/
	public int GetScreen(char[] buffer, int buflength, int plane) throws ECLErr {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".GetScreen( " + buflength + ", " + plane + " )") ;
		String planeText = loadPlane(plane) ;
		int len = Math.min(planeText.length(), buflength) ;
		planeText.getChars(0, len, buffer, 0) ;
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".GetScreen() --> " + len) ;
		return len ;
	}

	/**
	* Reads the text of the presentation space, as shown, from position 1.
	* @return int the number of characters copied, the smaller of length and GetSize()
	**/
	public int GetString(char[] buffer, int length) throws ECLErr {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".GetString( " + length + " )") ;
		int result = GetScreen(buffer, length, TEXT_PLANE) ;
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".GetString() --> " + result) ;
		return result ;
	}

	/**
	* Reads every plane from the emulator again, so the planes pick up the changes made since.
	* A failure is printed and leaves the planes read before it.
	**/
	public void GetAllPlanes() {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".GetAllPlanes()") ;
		try {
			loadAllPlanes() ;
		} catch (ECLErr e) {
			System.err.println(e) ;
		}
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".GetAllPlanes()") ;
	}

	/**
	* Reads the planes again and refreshes the field list of this presentation space.
	* @return ECLFieldList the fields of the screen
	**/
	public ECLFieldList GetFieldList() {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".GetFieldList()") ;
		GetAllPlanes() ;
		try {
			list.Refresh(ALL_PLANES) ;
		} catch (ECLErr e) {
			System.err.println(e) ;
		}
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".GetFieldList() --> " + list.GetFieldCount()) ;
		return list ;
	}

	/**
	* Sends keys to the presentation space at the cursor: plain characters
	* and key mnemonics such as <CODE>[enter]</CODE> or <CODE>[pf3]</CODE>.
	* @exception ECLErr when the emulator refuses the keys, as for an
	* unknown mnemonic; its return code is then ECLRC_SENDKEYS.
	**/
	public void SendKeys(String keys) throws ECLErr {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".SendKeys( " + keys + " )") ;
		try {
			session.sendToEmulator(ECLConstants.ECLPS, SENDKEYS, keys, handle) ;
		} finally {
			session.freeSocket();
		}
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".SendKeys()") ;
	}

	/**
	* Types the text as keys from the given position; the cursor is left after the text.
	* @exception ECLErr for a position outside the screen, or when the emulator call fails
	**/
	public void SetText(String text, int pos) throws ECLErr {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".SetText( " + text + ", " + pos + " )") ;
		sendText(SETTEXT, text, pos) ;
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".SetText()") ;
	}

	/**
	* Writes the string from the given position; the cursor stays where it was.
	* @exception ECLErr for a position outside the screen, or when the emulator call fails
	**/
	public void SetString(String text, int pos) throws ECLErr {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".SetString( " + text + ", " + pos + " )") ;
		sendText(SETSTRING, text, pos) ;
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".SetString()") ;
	}

	private void sendText(int opcode, String text, int pos) throws ECLErr {
		if (pos < 1 || pos > psSize)
			throw new ECLErr(ECLErr.errPS(opcode), ECLErr.INVALID_POSITION, "Invalid position specified - " + pos) ;
		try {
			session.sendToEmulator(ECLConstants.ECLPS, opcode, text, pos, handle) ;
		} finally {
			session.freeSocket();
		}
	}

	/**
	* @return int the position of the given 1-based row and column.
	* @exception ECLErr for a row or column outside the screen
	**/
	public int ConvertRowColToPos(int row, int col) throws ECLErr {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".ConvertRowColToPos( " + row + ", " + col + " )") ;
		if (row < 1 || row > psRows || col < 1 || col > psCols)
			throw new ECLErr(ECLErr.errPS(CONVERTROWCOLTOPOS), ECLErr.INVALID_POSITION, "Invalid row or column specified - " + row + ", " + col) ;
		int pos = (row - 1) * psCols + col ;
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".ConvertRowColToPos() --> " + pos) ;
		return pos ;
	}

	/**
	* Register a PS event: NotifyEvent is called whenever the text or the
	* cursor of this presentation space changes.
	*
	* @param    notifyobj   Your user-defined object that
	* implements the ECLPSNotify interface methods.
	* @see      ECLPSNotify
	**/
	public void RegisterPSEvent(ECLPSNotify notifyobj) {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".RegisterPSEvent()") ;
		// As for OIA events, a null or second notify object is reported and not registered.
		if (notifyobj == null) {
			System.err.println(new ECLErr(ECLErr.errPS(REGISTERPSEVENT), ECLErr.NULL_PTR, "ECLPSNotify object has a null value.")) ;
			return ;
		}
		if (PSNotifyObj != null) {
			System.err.println(new ECLErr(ECLErr.errPS(REGISTERPSEVENT), ECLErr.NULL_PTR, "ECLPSNotify object already registered")) ;
			return ;
		}
		if (!registerEvent(REGISTERPSEVENT))
			return ;
		PSNotifyObj = notifyobj ;
		if (psEventHandler == null) {
			psEventHandler = new PSEventHandler(this, session, PSNotifyObj) ;
		}
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".RegisterPSEvent()") ;
	}

	/**
	* Register a listener for the PS events of one type. The emulator tells
	* what caused each change of the screen:
	* <ul>
	* <li> 1 - keys sent through this library (SendKeys, SetText, SetString) </li>
	* <li> 2 - keys the operator typed at the emulator </li>
	* <li> 3 - the host, answering an AID key such as [enter] or [clear] </li>
	* </ul>
	* @param    listener the listener, called with an ECLPSEvent of that type
	* @param    type the type of events to pass on
	**/
	public void RegisterPSEvent(ECLPSListener listener, int type) {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".RegisterPSEvent( " + listener + ", " + type + " )") ;
		registerEvent(REGISTERPSEVENT) ;
		new PSListenerHandler(this, session, listener, type) ;
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".RegisterPSEvent()") ;
	}

	/**
	* Register a key event: the keys the operator types at the emulator go to
	* NotifyEvent first, and reach the screen only when it returns 0.
	* @see      ECLKeyNotify
	**/
	public void RegisterKeyEvent(ECLKeyNotify notifyobj) {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".RegisterKeyEvent()") ;
		registerEvent(REGISTERKEYEVENT) ;
		new PSKeyEventHandler(this, session, notifyobj) ;
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".RegisterKeyEvent()") ;
	}

	/**
	 * The event count is raised only for a registration the emulator took; false when it failed.
	 */
	private boolean registerEvent(int opcode) {
		try {
			session.sendToEmulator(ECLConstants.ECLPS, opcode, handle) ;
		} catch (ECLErr e) {
			System.err.println(new ECLErr(ECLErr.errPS(opcode), ECLErr.INVALID_FIELD, e.toString())) ;
			return false ;
		} finally {
			session.freeSocket();
		}
		session.addEvent();
		return true ;
	}

	/**
	* Use this method to cancel registration of an already registered
	* PS event.
	* @param    notifyobj A previously registered ECLPSNotify object.
	* @see      ECLPSNotify
	**/
	public void UnregisterPSEvent(ECLPSNotify notifyobj) {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".UnregisterPSEvent()") ;
		if (notifyobj == null || notifyobj != PSNotifyObj)
			return;
		try {
			session.sendToEmulator(ECLConstants.ECLPS, UNREGISTERPSEVENT, handle) ;
		} catch (ECLErr e) {
			System.err.println(new ECLErr(ECLErr.errPS(UNREGISTERPSEVENT), ECLErr.INVALID_FIELD, e.toString())) ;
		} finally {
			session.freeSocket();
		}
		session.removeEvent();
		PSNotifyObj.NotifyStop(this, 1) ;
		PSNotifyObj = null ;
		// Other registrations of this session may still bring PS events, so the handler stops
		// observing them.
		session.eventHandler.deleteObserver(psEventHandler) ;
		psEventHandler = null ;
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".UnregisterPSEvent()") ;
	}

	/**
	* tracing update
	**/
	public void update(Observable o, Object arg) {
		// Same Vector format as in ECLOIA: a class name, level and on/off flag, or a level alone.
		Vector params = (Vector)arg ;
		if (params.elementAt(0) instanceof String) {
			String classToTrace = (String)params.elementAt(0) ;
			if (classToTrace.equals("ECLPS")) {
				trace = ((Boolean)params.elementAt(2)).booleanValue() ;
				if (trace) {
					traceLevel = ((Integer)params.elementAt(1)).intValue() ;
					traceWindow.write("Beginning trace for " + getClass().getName() + ".") ;
				}
				else {
					traceWindow.write("Ending trace for " + getClass().getName() + ".") ;
					traceLevel = 0 ;
				}
			}
		}
		else if (params.elementAt(0) instanceof Integer && trace) {
			traceLevel = ((Integer)params.elementAt(0)).intValue() ;
		}
	}
}
