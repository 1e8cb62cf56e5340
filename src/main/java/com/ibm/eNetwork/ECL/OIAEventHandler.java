/*
 * Listens for OIA events and trace-setting changes, and passes each OIA change on to the notify
 * object with a readable message. It observes two sources: the session's EventHandler, which
 * delivers Events, and the shared TraceWindow, which delivers Vector trace settings. For an OIA
 * event that names this session, update reads three integers from the data at offsets 0, 4 and 8.
 * These are the indicator index, its on/off value and the new status flags. The new flags are
 * XORed with the flags kept from the previous event, which are seeded from the ECLOIA at
 * construction, to give the mask of changed bits.
 */
package com.ibm.eNetwork.ECL;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * OIA event handler class, handles OIA events and passes them
 * to the notify object.
 */
class OIAEventHandler implements Observer, ECLConstants
{
  // objects
  ECLOIA oia;
  ECLSession session;
  private ECLOIANotify OIANotifyObj;
  String [] indicators = new String[16];
  TraceWindow traceWindow;
  private String traceName;
  // boolean
  private boolean trace = false;
  // int
  private int traceLevel;
  /**
   * oldState keeps the flags from the last accepted event, so changedMask has a bit set only where
   * that bit differs from the previous event.
   */
  int oldState;
  int newState;
  int changedMask;

  /**
   * OIAEventHandler constructor.
   *
   * @param oia ECLOIA must be passed to us.
   * @param s ECLSession the session object this is used for.
   */
  public OIAEventHandler(ECLOIA oia, ECLSession s, ECLOIANotify notify)
  {
    this.oia = oia;
    session = s;
    OIANotifyObj = notify;
    oldState = oia.GetStatusFlags();
    // Each index matches the indicator type read from the first integer of an event's data.
    indicators[0] = "5250 Input inhibited indicator changed.  ";
    indicators[1] = "3270 Input inhibited indicator changed.  ";
    indicators[2] = "Communications message indicator changed.  ";
    indicators[3] = "Message waiting indicator changed.  ";
    indicators[4] = "Insert indicator changed.  ";
    indicators[5] = "Typeahead indicator changed.  ";
    indicators[6] = "Playback direction indicator changed.  ";
    indicators[7] = "Play paused indicator changed.  ";
    indicators[8] = "Recording indicator changed.  ";
    indicators[9] = "Cursor direction indicator changed.  ";
    indicators[10] = "Screen orientation indicator changed.  ";
    indicators[11] = "Caps Lock indicator changed.  ";
    indicators[12] = "Language shift indicator changed.  ";
    indicators[13] = "Graphics mode indicator changed.  ";
    indicators[14] = "Upper shift indicator changed.  ";
    indicators[15] = "Diacritic indicator changed.  ";
    s.eventHandler.addObserver(this);
    // Tracing can be on from the start only when a trace window exists; traceLevel then takes the
    // session's OIA trace setting.
    if (ECLBase.traceWindow != null)
    {
    	traceWindow = ECLBase.traceWindow;
    	traceWindow.addObserver(this);
    	if (session.traceOIAEvent != 0)
    	{
    		traceName = "ECLOIAEvent [ " + session.GetName() + " ] ";
    		trace = true;
    		traceWindow.ECLOIAEventtrace.setState(true);
    		traceLevel = session.traceOIAEvent;
    	}
    }
  }

  /**
   * update handles OIA events from the event handler and trace setting
   * changes from the trace window.
   *
   * @param o Observable that is notifying an update
   * @param arg Object that o is notifying
   */
  public void update(Observable o, Object arg)
  {
    // Any observable other than the EventHandler is treated as the trace window, and its argument
    // is cast to a Vector.
    if (o instanceof EventHandler) {
      Events event = (Events) arg;
      // Requiring 12 bytes covers the three 4-byte integers read below.
      if ( event.eventID == OIAEVENTID &&
           event.data != null && event.data.length >= 12 &&
           (event.sessionName).equals(session.GetName()) )
      {
        byte [] data = event.data;
        int oiaType = ECLBase.readInteger(data, 0);
        // An out-of-range type is dropped before oldState changes, so the next event is still
        // compared with the last accepted flags.
        if (oiaType < 0 || oiaType >= indicators.length)
          return;
        int value = ECLBase.readInteger(data, 4);
        String state = (value == 0) ? "off." : "on. ";

        newState = ECLBase.readInteger(data, 8);
        // For example, oldState 0101 and newState 0110 give changedMask 0011.
        changedMask = (newState ^ oldState);
        oldState = newState;
        OIANotifyObj.NotifyEvent(oia, newState, changedMask, indicators[oiaType] + "It is currently set " + state);
        if (traceLevel > 0)
        	traceWindow.write(traceName + "+" + getClass().getName() + ".OIAEventUpdate() --> " + oiaType + " " + Integer.toBinaryString(newState));
      }
    }
    else {
    	// The expected layout is either [class name, Integer level, Boolean enabled] or just
    	// [Integer level].
    	Vector parse = (Vector) arg;
    	if (parse.elementAt(0) instanceof String) {
    		String classToTrace = (String)parse.elementAt(0);
    		if (classToTrace.equals("ECLOIAEvent")) {
    			trace = ((Boolean)parse.elementAt(2)).booleanValue();
    			if (trace) {
    				traceLevel = ((Integer)parse.elementAt(1)).intValue();
    				traceName = "ECLOIAEvent [ " + session.GetName() + " ] ";
    				traceWindow.write("Beginning trace for " + getClass().getName() + ".");
    			}
    			else {
    				traceWindow.write("Ending trace for " + getClass().getName() + ".");
    				traceLevel = 0;
    			}
    		}
    	}
    	else if (parse.elementAt(0) instanceof Integer) {
    		// A level-only message is ignored unless tracing is already on.
    		if (trace)
    			traceLevel = ((Integer)parse.elementAt(0)).intValue();
    	}
    }
  }
}
