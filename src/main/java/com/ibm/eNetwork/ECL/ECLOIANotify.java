package com.ibm.eNetwork.ECL;

/**
* This interface is implemented by an object that when instantiated, must be passed to the VT or
* OIA object's event-registering method.  This interface must be implemented for you to register
* for notification of OIA-related events.
* <BR>
* This interface encapsulates the information and methods necessary to use the 
* <CODE>REGISTEROIA</CODE> and <CODE>UNREGISTEROIA</CODE> objects. The 
* <CODE>ECLOIA.RegisterOIAEvent</CODE> and <CODE>ECLOIA.UnregisterOIAEvent</CODE> methods 
* identify the methods this object must implement. You need to implement this object if you use 
* the OIA API for change notification purposes.
* <BR>
* The notify object must then implement three methods: <CODE>NotifyEvent</CODE>, <CODE>NotifyError</CODE>,
* and <CODE>NotifyStop</CODE>
*
* @see ECLField
* @see ECLPS
**/

public interface ECLOIANotify {
	/**
	* This method is called when WaitEvent or WaitEvent Ex is
	* called and Status is not matched with the WaitEvent
	* parameter or not.
	**/
	public void NotifyEvent(ECLOIA poia, int newState, int changedMask, String description) ;

	/**
	* This method is called for error processing.
	**/
	public void NotifyError(ECLOIA poia, ECLErr e) ;

	/**
	* This method is called when <CODE>UnregisterOIAEvent</CODE>
	* is called. It notifies the user that the event should stop
	* being processed.
	**/
	public void NotifyStop(ECLOIA poia, int reason) ;
}
