package com.ibm.eNetwork.ECL;

/**
* This interface is implemented by an object that when instantiated, must be passed to the VT or
* PS object's event-registering method.  This interface must be implemented for you to register
* for notification of PS-related events.  PS-related events include the changing of the cursor 
* position and the text content of the screen.
*
* @see ECLPS
* @see ECLOIANotify
**/
public interface ECLPSNotify {

	/**
	* This method is called when WaitEvent or WaitEvent Ex is
	* called and Status is not matched with the WaitEvent
	* parameter or not.
	**/
	public void NotifyEvent(ECLPS ps) ;

	/**
	* This method is called for error processing.  You are
	* cautioned not to perform another registration or an
	* unregistration from within this method.
	**/
	public void NotifyError(ECLPS ps, ECLErr e) ;

	/**
	* This method is called when <CODE>UnregisterPSEvent</CODE>
	* is called. It notifies the user that the event should stop
	* being processed.
	**/
	public void NotifyStop(ECLPS ps, int reason) ;
}
