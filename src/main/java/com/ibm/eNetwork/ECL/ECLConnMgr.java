package com.ibm.eNetwork.ECL;

import java.util.Properties;

/**
 * ECLConnMgr manages the sessions of an emulator: it tells an ECLStartNotify
 * object when a session opens and when a session's communication starts or stops.
 *
 * @see ECLStartNotify
 */
public class ECLConnMgr extends ECLBase
{
	/**
	 * Connects to the emulator that SESSION_TYPE names, as a session does: 1 (or none) for
	 * 3270, 2 for 5250.
	 * @param p session properties
	 */
	public ECLConnMgr(Properties p)
	{
		super(p);
	}

	/**
	 * Registers a start notification object. Its NotifyEvent is called with the session name
	 * whenever a session of the emulator opens, or its communication starts or stops.
	 * @param notifyobj the ECLStartNotify object
	 */
	public void RegisterStartEvent(ECLStartNotify notifyobj)
	{
		if (traceConnMgr > 0)
			traceWindow.write("ECLConnMgr +"+getClass().getName()+".RegisterStartEvent( "+notifyobj+" )");
		addEvent();
		new ConnMgrEventHandler(this, notifyobj);
		if (traceConnMgr > 0)
			traceWindow.write("ECLConnMgr -"+getClass().getName()+".RegisterStartEvent()");
	}
}
