package com.ibm.eNetwork.ECL.event;

/**
 * The listener for the PS events of one type, registered with
 * <CODE>ECLPS.RegisterPSEvent(ECLPSListener, int)</CODE>.
 *
 * @see		ECLPSEvent
 */
public interface ECLPSListener {

    /**
     * Called with an ECLPSEvent whose GetPS is the session's ECLPS and whose GetType is the type
     * the listener was registered for.
     */
    public void PSNotifyEvent(ECLPSEvent event);

} /***** End of Interface ECLPSListener ****/
