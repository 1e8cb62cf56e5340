package com.ibm.eNetwork.ECL;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * OIA event thread class, polls for OIA events and passes them
 * to the notify object.
 */
class OIAEventThread extends Thread implements Observer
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
   * OIAEventThread constructor.
   *
   * @param oia ECLOIA must be passed to us.
   * @param s ECLSession the session object this is used for.
   */
  public OIAEventThread(ECLOIA oia, ECLSession s, ECLOIANotify notify)
  {
    super("OIA");
    this.oia = oia;
    session = s;
    OIANotifyObj = notify;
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
   * run()
   * Polls for OIA changes and passes them to the notify object.
   */
  public void run()
  {
    //declare variables
    int oldState = oia.GetStatusFlags();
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

    while (true) {
      //declare variables
      byte [] data = new byte [128];
      if ( ECLBase.oiaEvent.changed(data) == true) {
        //declare variables
        int offset = 0;
        int newState = oia.GetStatusFlags();
        int oiaType = (data[offset++] << 24) | (data[offset++] << 16) + (data[offset++] << 8) + data[offset++];
        if (oiaType < 0 || oiaType >= indicators.length)
          continue;
        int value = (data[offset++] << 24) | (data[offset++] << 16) + (data[offset++] << 8) + data[offset++];
        String state = (value == 0) ? "off." : "on. ";
        // if the 0x20 bit is off after an inhibit or typeahead change,
        // flip that bit in the old state
        if ( ((newState & 0x20) == 0) &&
             ( (oiaType == 0) ||
               (oiaType == 1) ||
               (oiaType == 5) ) )
        oldState ^= 0x20;
        int changedMask = (newState ^ oldState);
        oldState = newState;
        OIANotifyObj.NotifyEvent(oia, newState, changedMask, indicators[oiaType] + "It is currently set " + state);
       }   //End of if changed
    } //End of while true
  }     // End of run method

  public void update(Observable o, Object arg)
  {
    Vector parse = (Vector) arg;
    if (parse.elementAt(0) instanceof String)
    {
      String classToTrace = (String)parse.elementAt(0);
      if (classToTrace.equals("ECLOIAEvent"))
      {
        trace = ((Boolean)parse.elementAt(2)).booleanValue();
        if (trace)
        {
          traceLevel = ((Integer)parse.elementAt(1)).intValue();
          traceName = "ECLOIAEvent [ " + session.GetName() + " ] ";
          traceWindow.write("Beginning trace for " + getClass().getName() + ".");
        }
        else
        {
          traceWindow.write("Ending trace for " + getClass().getName() + ".");
          traceLevel = 0;
        }
      }
    }
    else if (parse.elementAt(0) instanceof Integer)
    {
      if (trace)
        traceLevel = ((Integer)parse.elementAt(0)).intValue();
    }
  }
}
