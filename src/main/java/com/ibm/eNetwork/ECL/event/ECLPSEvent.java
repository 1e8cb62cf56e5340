package com.ibm.eNetwork.ECL.event;

import com.ibm.eNetwork.ECL.ECLPS;

/**
 * A basic ECLEvent for a PS (i.e. a session). Supplies an ECLPS and (for subclasses) an event type
 * integer.
 *
 * @see		ECLEvent 
 * @see		ECLPS
 */

public class ECLPSEvent extends ECLEvent {

    /**
     * Zero when built from the one-argument constructor, so that case cannot be told apart from an
     * explicit type of 0. GetPS casts the source and throws ClassCastException for a source that
     * is not an ECLPS.
     */
    private int type;

    /**
     * Construct an ECLPSEvent
	 *
	 @params source, the PS
    */
    public ECLPSEvent(Object source){

        super(source);
        type = 0;				//initialize an integer to zero
    }
    /**
     * Construct an ECLPSEvent
	 *
	 @params o, the PS
	 @params eventType, an integer for subclasses to do with as they wish
    */
    public ECLPSEvent(Object o, int eventType){

        super(o);		//construct an ECLEEvent
        type = eventType;
    }

    /**
     *	get the integer gven at creation time
	 *
	 @return an int, the eventType
	 @see #ECLPSEvent
    */
	public int GetType() { return type; }

    /**
     * get the ECLPS for this event
	 *
	 @return an ECLPS, the screen providing this event
	 @see #ECLPSEvent
	*/
    public ECLPS GetPS() { return (ECLPS) GetSource(); }

} /***** End of Class ECLPSEvent ****/
