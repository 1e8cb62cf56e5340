package com.ibm.eNetwork.ECL;

/**
* This interface is implemented by an object that when instantiated, must be passed to
* <CODE>ECLConnMgr.RegisterStartEvent</CODE>.  This interface must be implemented for you to
* register for notification of sessions that start or stop.
*
* @see ECLConnMgr
**/
public interface ECLStartNotify {

	/**
	* This method is called when a session opens or its communication starts or stops.
	* @param sessionName the name of the session, such as "host 1"
	* @param started true when the session started, false when it stopped
	**/
	public void NotifyEvent(ECLConnMgr mgr, String sessionName, boolean started) ;
}
