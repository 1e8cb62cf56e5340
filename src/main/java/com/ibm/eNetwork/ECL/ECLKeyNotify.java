package com.ibm.eNetwork.ECL;

/**
* This interface is implemented by an object that when instantiated, must be passed to
* <CODE>ECLPS.RegisterKeyEvent</CODE>.  It is given the keys the operator types on the
* emulator before they reach the presentation space.
*
* @see ECLPS
**/
public interface ECLKeyNotify {

	/**
	* This method is called for the keys typed at the emulator.
	* @param keyType 'A' for one plain character, 'M' for a string that may hold key mnemonics
	* @param keys the keys typed
	* @return 0 to have the keys sent on to the presentation space, any other value to consume them
	**/
	public int NotifyEvent(ECLPS ps, char keyType, String keys) ;
}
