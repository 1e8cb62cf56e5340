package com.ibm.eNetwork.ECL;

/**
* This interface is implemented by an object that when instantiated, must be passed to
* <CODE>ECLConnection.RegisterCommEvent</CODE>.  This interface must be implemented for you to
* register for notification of the communication state of a connection.
*
* @see ECLConnection
**/
public interface ECLCommNotify {

	/**
	* This method is called when the communication of the connection starts or stops,
	* and at registration when the initial state is asked for.
	**/
	public void NotifyEvent(ECLConnection conn, boolean connected) ;

	/**
	* This method is called when <CODE>UnregisterCommEvent</CODE>
	* is called. It notifies the user that the event should stop
	* being processed.
	**/
	public void NotifyStop(ECLConnection conn, int reason) ;
}
