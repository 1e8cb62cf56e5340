package com.ibm.eNetwork.ECL;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
* This is a public object that does not need to be created
* by other objects; but when the <CODE>ECLSession.GetOIA()</CODE>
* public method is called, an instance of this object is returned.
* <CODE>ECLOIA</CODE> provides a means to retrieve information in
* the operator information area, or the last logical line of the
* 3270 and 5250 display screens.
*
**/
public class ECLOIA implements ECLConstants, Observer { 
	/** Not inhibited **/
	public static final int INHIBIT_NOTINHIBITED = 0 ; 
	/** System is waiting **/
	public static final int INHIBIT_SYSTEMWAIT   = 1 ;
	/** Communication check **/
	public static final int INHIBIT_COMMCHECK    = 2 ;
	/** Program check **/
	public static final int INHIBIT_PROGCHECK    = 3 ;
	/** Machine check **/
	public static final int INHIBIT_MACHCHECK    = 4 ;
	/** Other inhibit condition **/
	public static final int INHIBIT_OTHERINHIBIT = 5 ;

	/** Previous status flags are still set **/
	public static final int STATE_NO_CHANGE			= 0x00000000 ;
	/** Controller ready **/
	public static final int STATE_CONTROLLER_READY	= 0x00000001 ;
	/** Session is online and telnet negotiation complete **/
	public static final int STATE_ONLINE    		= 0x00000002 ;
	/** *Reserved* not used on Java platform **/
	public static final int STATE_MY_JOB    		= 0x00000004 ;
	/** *Reserved and not used on Java platform **/
	public static final int STATE_OP_SYS    		= 0x00000008 ;
	/** *Reserved* not used on Java platform **/
	public static final int STATE_UNOWNED   		= 0x00000010 ;
	/** *Reserved* not used on Java platform **/
	public static final int STATE_TIME      		= 0x00000020 ;
	/** Geometry change lock **/
	public static final int STATE_SYS_LOCK  		= 0x00000040 ;
	/** Communications check **/
	public static final int STATE_COMM_CHECK		= 0x00000080 ;
	/** Program check or machine check **/
	public static final int STATE_PROG_CHECK		= 0x00000100 ;
	/** *Reserved* not used on Java platform **/
	public static final int STATE_ELSEWHERE 		= 0x00000200 ;
	/** "-$F" display which begin with -$F in the OIA **/
	public static final int STATE_FN_MINUS  		= 0x00000400 ;
	/** "What Key?" or "^" display in the OIA **/
	public static final int STATE_WHAT_KEY  		= 0x00000800 ;
	/** "More Than" display in the OIA **/
	public static final int STATE_MORE_THAN 		= 0x00001000 ;
	/** Symbol minus display in the OIA **/
	public static final int STATE_SYM_MINUS 		= 0x00002000 ;
	/** Input error display in the OIA **/
	public static final int STATE_INPUT_ERROR		= 0x00004000 ;
	/** The OIA display "Do Not Enter" **/
	public static final int STATE_DO_NOT_ENTER		= 0x00007fe0 ;
	/** Clear the "Do Not Enter" display in the OIA **/
	public static final int STATE_CLEAR_DO_NOT_ENTER= 0xffff801f ;
	/** Insert mode **/
	public static final int STATE_INSERT    		= 0x00008000 ;
	/** Communication check reminder **/
	public static final int STATE_COMM_ERR_REM		= 0x00200000 ;
	/** A message is ready to be read (5250 only) **/
	public static final int STATE_MSG_WAITING		= 0x00400000 ;

	/**
	 * Opcodes sent to the emulator after the class id ECLOIA, and also passed to errOIA to build the
	 * error code.
	 */
	final static int ISSHIFTKEY      = 0 ;
	final static int ISCAPSLOCK      = 1 ;
	final static int ISINSERTMODE    = 2 ;
	final static int ISMSGWAITING    = 3 ;
	final static int ISDBCS          = 4 ;
	final static int INPUTINHIBITED  = 5 ;
	final static int GETSTATUSFLAGS  = 6 ;
	final static int REGISTEROIA     = 7 ;
	final static int UNREGISTEROIA   = 8 ;
	final static int ISAPL           = 9 ;
	final static int ISALPHANUMERIC  = 10 ;
	final static int ISNUMERIC       = 11 ;

	/**
	 * Field input types compared with the low four attribute bits; KATAKANASHIFTORRTLSHIFT shares
	 * 4 with ALPHAONLY, and DIGITSONLY shares 10 with NUMERICONLY.
	 */
	final static int ALPHASHIFT      = 0 ;
	final static int ALPHAONLY       = 4 ;
	final static int NUMERICSHIFT    = 8 ;
	final static int NUMERICONLY     = 10 ;
	final static int KATAKANASHIFTORRTLSHIFT
	                                 = 4 ;
	final static int DIGITSONLY      = 10 ;
	final static int FEATUREIO       = 12 ;
	final static int SIGNEDNUMERIC   = 14 ;

	private int handle ;
	private ECLSession session ;
	private ECLPS eclps ;
    private ECLOIANotify OIANotifyObj ;
	private OIAEventHandler oiaEventHandler ;
	TraceWindow traceWindow ;
	
	// Tracing ...
	private String		traceName ;
	private boolean		trace					= false ;
	private int         traceLevel ;

	/**
	 * traceLevel stays 0 unless a shared trace window exists, so the traceLevel checks in each
	 * method also keep traceWindow from being used while null.
	 */
	protected ECLOIA(ECLSession ecSession) throws ECLErr {
		session = ecSession ;
		eclps = session.GetPS() ;
		handle = session.GetHandle() ;
		traceName = "ECLOIA [ " + session.GetName() + " ] " ;  
		if (ECLBase.traceWindow != null) {
			traceWindow = ECLBase.traceWindow ;
			// Observing the trace window lets update() switch tracing on and off later.
			traceWindow.addObserver(this) ;
			if (session.traceOIA != 0) {
				traceName = "ECLOIA [ " + session.GetName() + " ] " ;
				trace = true ;
				// Sets the window's ECLOIAtrace state so it shows tracing as already on for this
				// session.
				traceWindow.ECLOIAtrace.setState(trace) ;
				traceLevel = session.traceOIA ;
			}
		}
	}
	
	/**
	* @return boolean <CODE>true</CODE> if in an alphanumeric field.
	**/
	public boolean IsAlphanumeric() {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".IsAlphanumeric()") ;
		boolean result = false ;
		try {
			ECLFieldList list = eclps.list ;
			ECLField field = list.FindField(eclps.GetCursorPos()) ;
			short attr = field.GetAttribute();
			// The low four bits of the attribute hold the field's input type.
			attr = (short)(attr & 0x000f);
			// Only a masked value of 0 (ALPHASHIFT) counts; an attribute of 0x24 masks to 4
			// (ALPHAONLY) and gives false.
			if (attr == ALPHASHIFT)
				result = true;
			else
				result = false ;
		} catch (NullPointerException npe) {
			System.err.println(new ECLErr(ECLErr.errOIA(ISALPHANUMERIC), ECLErr.INVALID_FIELD, "No field at current cursor position.", npe)) ;
		} catch (ECLErr e) {
			System.err.println(new ECLErr(ECLErr.errOIA(ISALPHANUMERIC), ECLErr.INVALID_FIELD, e.toString())) ;
		}
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".IsAlphanumeric() --> " + result) ;
		return result;
	}

	/**
	* @return boolean <CODE>true</CODE> if in a numeric field.
	**/
	public boolean IsNumeric() {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".IsNumeric()") ;
		ECLFieldList list = eclps.list ;
		boolean result = false ;
		try {
			ECLField field = list.FindField(eclps.GetCursorPos()) ;
			short attr = field.GetAttribute();
			// As in IsAlphanumeric, the low four bits hold the input type. NUMERICONLY and
			// DIGITSONLY are both 10, so 8 (NUMERICSHIFT) and 14 (SIGNEDNUMERIC) give false.
			if ( (attr & 0x000f) == NUMERICONLY || (attr & 0x000f) == DIGITSONLY)
				result = true;
			else
				result = false ;
		} catch (NullPointerException npe) {
			System.err.println(new ECLErr(ECLErr.errOIA(ISNUMERIC), ECLErr.INVALID_FIELD, "No field at current cursor position.", npe)) ;
		} catch (ECLErr e) {
			System.err.println(new ECLErr(ECLErr.errOIA(ISNUMERIC), ECLErr.INVALID_FIELD, e.toString())) ;
		}
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".IsNumeric() --> " + result) ;
		return result;
	}

	/**
	*** Check "DBCS" flag in OIA.
	* @return  boolean <CODE>true</CODE> if in a DBCS position.
	**/
	public boolean IsDBCS() {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".IsDBCS()") ;
		boolean result = false ;
		try {
			// The class id ECLOIA and the opcode select the query; the reply must be read before
			// the socket is freed in the finally block.
			session.sendToEmulator(ECLConstants.ECLOIA, ISDBCS, handle) ;
			result = session.receiveBooleanFromEmulator() ;
		} catch (ECLErr e) {
			System.err.println(new ECLErr(ECLErr.errOIA(ISDBCS), ECLErr.INVALID_FIELD, e.toString())) ;
		} finally {
			// Freeing in finally releases the session socket whether the query succeeded or
			// failed.
			session.freeSocket();
		}
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".IsDBCS() --> " + result) ;
		return result ;
	}

	/**
	*** Check "I" flag in OIA.
	* @return boolean <CODE>true</CODE> if in insert mode.
	**/
	public boolean IsInsertMode() {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".IsInsertMode()") ;
		boolean result = false ;
		try {
			session.sendToEmulator(ECLConstants.ECLOIA, ISINSERTMODE, handle) ;
			result = session.receiveBooleanFromEmulator() ;
		} catch (ECLErr e) {
			System.err.println(new ECLErr(ECLErr.errOIA(ISINSERTMODE), ECLErr.INVALID_FIELD, e.toString())) ;
		} finally {
			session.freeSocket();
		}
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".IsInsertMode() --> " + result) ;
		return result ;
	}

	/**
	*** Check "A" flag in OIA.
	* @return boolean always <CODE>false</CODE>.
	**/
	public boolean IsCommErrorReminder() {
		/*
		* This method is not implemented yet.
		*/
		if (traceLevel > 0) {
			// No work is done, so the entry and exit traces are written together.
			traceWindow.write(traceName + "+" + getClass().getName() + ".IsCommErrorReminder()") ;
			traceWindow.write(traceName + "-" + getClass().getName() + ".IsCommErrorReminder() --> false") ;
		}
		return false;
	}

	/**
	*** Check "IA" message waiting flag in OIA.
	* @return boolean <CODE>true</CODE> if a message is in OIA.
	**/
	public boolean IsMessageWaiting() {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".IsMessageWaiting()") ;
		boolean result = false ;
		try {
			session.sendToEmulator(ECLConstants.ECLOIA, ISMSGWAITING, handle) ;
			result = session.receiveBooleanFromEmulator() ;
		} catch (ECLErr e) {
			System.err.println(new ECLErr(ECLErr.errOIA(ISMSGWAITING), ECLErr.INVALID_FIELD, e.toString())) ;
		} finally {
			session.freeSocket();
		}
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".IsMessageWaiting() --> " + result) ;
		return result ;
	}

	/**
	* Check "X" situation in OIA.
	*
	* @return   int the type of input inhibition, or INHIBIT_NOTINHIBITED (0)
	* if not inhibited.
	* @see      ECLOIA#INHIBIT_NOTINHIBITED 
	* @see      ECLOIA#INHIBIT_SYSTEMWAIT 
	* @see      ECLOIA#INHIBIT_COMMCHECK 
	* @see      ECLOIA#INHIBIT_PROGCHECK 
	* @see      ECLOIA#INHIBIT_MACHCHECK 
	* @see      ECLOIA#INHIBIT_OTHERINHIBIT 
	**/
	public int InputInhibited() {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".InputInhibited()") ;
		// -1 is returned when the emulator call fails, which keeps it apart from the INHIBIT_
		// values 0 to 5.
		int result = -1 ;
		try {
			session.sendToEmulator(ECLConstants.ECLOIA, INPUTINHIBITED, handle) ;
			result = session.receiveIntFromEmulator() ;
		} catch (ECLErr e) {
			System.err.println(new ECLErr(ECLErr.errOIA(INPUTINHIBITED), ECLErr.INVALID_FIELD, e.toString())) ;
		} finally {
			session.freeSocket();
		}
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".InputInhibited() --> " + result) ;
		return result;
	}

	/**
	*** Get all OIA status.
	* @return   int   a bit mask representing the status flags that are
	* set in the OIA.
	**/
	public int GetStatusFlags() {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".GetStatusFlags()") ;
		// On failure STATE_NO_CHANGE (0) is returned, so no status flag reads as set.
		int result = STATE_NO_CHANGE ;
		try {
			session.sendToEmulator(ECLConstants.ECLOIA, GETSTATUSFLAGS, handle) ;
			result = session.receiveIntFromEmulator() ;
		} catch (ECLErr e) {
			System.err.println(new ECLErr(ECLErr.errOIA(GETSTATUSFLAGS), ECLErr.INVALID_FIELD, e.toString())) ;
		} finally {
			session.freeSocket();
		}
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".GetStatusFlags() --> " + result) ;
		return result;
	}

	/**
	*** Check "num" situation in OIA.
	* @return boolean always <CODE>true</CODE>.
	**/
	public boolean IsNumLock() {
		// The emulator is not queried; the result is fixed.
		return true;
	}

	/**
	*** Check "caps" situation in OIA.
	* @return boolean <CODE>true</CODE> if CAPS LOCK is on.
	**/
	public boolean IsCapsLock() {
		// Unlike the other queries, this one writes no trace lines.
		boolean result = false ;
		try {
			session.sendToEmulator(ECLConstants.ECLOIA, ISCAPSLOCK, handle) ;
			result = session.receiveBooleanFromEmulator() ;
		} catch (ECLErr e) {
			System.err.println(new ECLErr(ECLErr.errOIA(ISCAPSLOCK), ECLErr.INVALID_FIELD, e.toString())) ;
		} finally {
			session.freeSocket();
		}
		return result ;
	}

	/**
	* Register an OIA event.
	*
	* @param    notifyobj   Your user-defined object that
	* implements the ECLOIANotify interface methods which are used
	* for event notification.
	* @see      ECLOIANotify
	**/
	public void RegisterOIAEvent(ECLOIANotify notifyobj) {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".RegisterOIAEvent()") ;
		// A null or second notify object is reported and not registered; the one registered keeps
		// its events until UnregisterOIAEvent.
		if (notifyobj == null) {
			System.err.println(new ECLErr(ECLErr.errPS(REGISTEROIA),ECLErr.NULL_PTR, "ECLOIANotify object has a null value.")) ;
			return ;
		}
		if (OIANotifyObj != null) {
			System.err.println(new ECLErr(ECLErr.errPS(REGISTEROIA), ECLErr.NULL_PTR, "ECLOIANotify object already registered")) ;
			return ;
		}
		try {
			session.sendToEmulator(ECLConstants.ECLOIA, REGISTEROIA, handle) ;
		} catch (ECLErr e) {
			System.err.println(new ECLErr(ECLErr.errOIA(REGISTEROIA), ECLErr.INVALID_FIELD, e.toString())) ;
			return ;
		} finally {
			session.freeSocket();
		}
		// The event count is raised only for a registration the emulator took, so one
		// UnregisterOIAEvent undoes it.
		session.addEvent();
		OIANotifyObj = notifyobj ;
		// The handler is built with the notify object now registered.
		if (oiaEventHandler == null) {
			oiaEventHandler = new OIAEventHandler(this, session, OIANotifyObj) ;
		}
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".RegisterOIAEvent()") ;
	}
	/**
	* Use this method to cancel registration of an already registered
	* OIA event.
	* @param    notifyobj A previously registered ECLOIANotify object.
	* @see      ECLOIANotify 
	**/
	public void UnregisterOIAEvent(ECLOIANotify notifyobj) {
		if (traceLevel > 0) traceWindow.write(traceName + "+" + getClass().getName() + ".UnregisterOIAEvent()") ;
		// The check compares references, so null or any object other than the one registered
		// makes this call do nothing.
		if ( notifyobj == null || notifyobj != OIANotifyObj)
			return;
		try {
			session.sendToEmulator(ECLConstants.ECLOIA, UNREGISTEROIA, handle) ;
		} catch (ECLErr e) {
			System.err.println(new ECLErr(ECLErr.errOIA(UNREGISTEROIA), ECLErr.INVALID_FIELD, e.toString())) ;
		} finally {
			session.freeSocket();
		}
		session.removeEvent();
		// Listeners get NotifyStop with reason 1 before the reference is cleared.
		OIANotifyObj.NotifyStop(this, 1) ;
		OIANotifyObj = null ;
		if (traceLevel > 0) traceWindow.write(traceName + getClass().getName() + "Trying to stop the OIAEvent object.") ;
		session.eventHandler.deleteObserver(oiaEventHandler) ;
		oiaEventHandler = null ;
		if (traceLevel > 0) traceWindow.write(traceName + "-" + getClass().getName() + ".UnregisterOIAEvent()") ;
	}

	/**
	* tracing update
	**/
	public void update(Observable o, Object arg) {
		// arg is a Vector: element 0 is either a class name String or an Integer level; with a
		// String, element 1 holds the level and element 2 the on/off Boolean.
		Vector params = (Vector)arg ;
		if (params.elementAt(0) instanceof String) {
			String classToTrace = (String)params.elementAt(0) ;
			// Only a message naming "ECLOIA" changes the on/off flag and the level.
			if (classToTrace.equals("ECLOIA")) {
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
	
	public void finalize() {
		// Runs only if a notify object is still registered when the object is collected.
		if (OIANotifyObj != null) {
			OIANotifyObj.NotifyStop(this, 1) ;
			UnregisterOIAEvent(OIANotifyObj) ;
			OIANotifyObj = null ;
		}
	}
}
