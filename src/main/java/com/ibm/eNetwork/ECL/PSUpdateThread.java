package com.ibm.eNetwork.ECL;

import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

// =======================================================================
// PSUpdateThread is a class which handles updates for a PS object.
// =======================================================================
class PSUpdateThread
   extends Thread
   implements Observer {

  private ECLPS ps;        // name of ECLPS
  ECLSession session;      // The ECL session that is created
  private ECLPSNotify PSNotifyObj; // ECLPSNotify Interface that must be
                                   // implemented to handle PS update
                                   // notifications.
  private TraceWindow traceWindow;     // object that controls the trace display
  private String traceName;            // name of the trace information
  private boolean trace = false;       // flag which determines whether we are
                                       // known to be tracing.
  private int traceLevel;             // which level we are currently tracing at.

  // ---------------------------------------------------
  // -- constructor ------------------------------------
  // ---------------------------------------------------
  public PSUpdateThread( // arguments which get passed to
                         // the constructor object
      ECLPS ps,          // name of PS
      ECLSession s,      // The ECL session that is created
      ECLPSNotify notify) // ECLPSNotify Interface that must be
                          // implemented to handle PS update
                          // notifications.
  {
    // This thread does not observe the session's EventHandler. PS updates arrive only by polling
    // ECLBase.psEvent in run.
    super("PSUpdate");
    this.ps = ps;
    session   = s;
    PSNotifyObj = notify;

    // Without a trace window nothing is registered, and traceLevel stays 0, so run writes no
    // trace.
    if(ECLBase.traceWindow != null) {
    traceWindow = ECLBase.traceWindow; // Take tracing information
                                       // from variable in the ECLBase object
    traceWindow.addObserver(this);     // we register with the traceWindow
                                       // to receive data also.
        if(session.tracePSEvent != 0) {          // if session is tracing
            traceName = "ECLPSEvent [ " + session.GetName() + " ] ";
            trace = true;
            traceWindow.ECLPSEventtrace.setState(true);
      traceLevel = session.tracePS;        // how much tracing information
                                           // is displayed as set by SetTrace
        }
      }
  }
  // ---------------------------------------------------
  // -- end constructor --------------------------------
  // ---------------------------------------------------


  // =======================================================================
  // Run Method handles what happens when the thread is running.  It polls
  // the psEvent object held in ECLBase.
  // =======================================================================

  public void run() {
    // This loop has no exit, so run never returns.
    while(true) {
      // A fresh 2-byte buffer is used for each poll; it is only used in the trace line.
      byte[] data = new byte[2];
      if (ECLBase.psEvent.changed(data)) {
        PSNotifyObj.NotifyEvent( ps );
          if(traceLevel > 0)
              traceWindow.write(traceName + "+" + getClass().getName() +
                  ".PSEventUpdate( " + Arrays.toString(data) + ")");
      } // end psEvent changed
    } // end while TRUE
  } //end run method

  /**
   * This is registered only with the trace window, so every arg here is a trace Vector.
   */
  public void update(Observable o, Object arg) {
    Vector parse = (Vector) arg;
    if(parse.elementAt(0) instanceof String) {
      String classToTrace = (String) parse.elementAt(0);
      // Only "ECLPSEvent" changes the trace flag and the level.
      if(classToTrace.equals("ECLPSEvent")) {
        trace = ((Boolean) parse.elementAt(2)).booleanValue();
        if(trace) {
          traceLevel = ((Integer) parse.elementAt(1)).intValue();
          traceName = "ECLPSEvent [ " + session.GetName() + " ] ";
          traceWindow.write("Beginning trace for " + getClass().getName() + ".");
        } // if tracing begining
        else {
          traceWindow.write("Ending trace for " + getClass().getName() + ".");
          traceLevel = 0;
        } // else tracing ended
      }
    } else if(parse.elementAt(0) instanceof Integer) {
      if(trace) {
        traceLevel = ( (Integer) parse.elementAt(0)).intValue();
      }
    }
  }

}
