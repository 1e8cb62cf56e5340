package com.ibm.eNetwork.ECL.event;

/**
 * The generic event for communication between classes. Supplies a Source and a ToTraceString
 *
 */
public class ECLEvent {

    private Object originator;

    /**
     * Creates an ECLEvent
     *
	 @param source
     */
    public ECLEvent(Object source) { originator = source; }
	
	/**
	 * Retrieve the source object for this event.
	 *
	 @return an Object - the source of this event.
	 */

    public Object GetSource() { return originator; }

    /**
     *	Returns the Object's class name and it's originator
     *
     @return a String - the originator.toString contactenated to the ECLEvent.toString()
     **/
    public String ToTraceString() {
        // Throws NullPointerException when the event was created with a null source. The leading
        // part is this event's own toString.
        return toString() + ":  " + originator.toString();
    }

} /** end of class ECLEvent **/
