package com.ibm.eNetwork.ECL;

import com.ibm.eNetwork.ECL.event.ECLPSEvent;
import com.ibm.eNetwork.ECL.event.ECLPSListener;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Forwards PS events of a single type to one ECLPSListener. Each listener and type pair gets its
 * own handler.
 */
class PSListenerHandler
   implements Observer, ECLConstants {

  private ECLPS ps;        // name of ECLPS
  ECLSession session;      // The ECL session that is created
  private ECLPSListener PSListenerObj;
  private TraceWindow traceWindow;     // object that controls the trace display
  private String traceName;            // name of the trace information
  private boolean trace = false;       // flag which determines whether we are
                                       // known to be tracing.
  private int traceLevel;             // which level we are currently tracing at.

  int eventType;

  /**
   * et is compared with the type carried in the first four bytes of each PS event.
   */
  PSListenerHandler(ECLPS ps, ECLSession s, ECLPSListener eclpslistener, int et) {
    this.ps = ps;
    this.session   = s;
    PSListenerObj = eclpslistener;
    eventType = et;
    s.eventHandler.addObserver(this);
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


   public void update(Observable o, Object arg){
      //event notication related branch
      if (o instanceof EventHandler) {
          Events event = (Events)arg;
          if (event.eventID == PSEVENTID) {
              if (event.sessionName.equals(session.GetName())) {
                  // event type is sent as a big-endian int in the first 4 bytes
                  int t = (event.data[0] << 24) +
               (event.data[1] << 16) +
               (event.data[2] << 8) +
               event.data[3];

            // Only a matching type reaches the listener, for example bytes 0,0,0,2 give type 2.
            // The trace line below is written for every PS event of this session, whether it
            // matched or not.
            if(t == eventType) {
              // A new ECLPSEvent is built for each delivery.
              ECLPSEvent psEvent = new ECLPSEvent(ps,t);
              PSListenerObj.PSNotifyEvent(psEvent);
            }

             if(traceLevel > 0)
                 traceWindow.write(traceName + "+" + getClass().getName() +
                     ".PSEventUpdate()");
              }
          }
      }
      else   // trace window related branch
      {
         // Same Vector format as in PSEventHandler: a class name, level and on/off flag, or a
         // level alone.
         Vector parse = (Vector) arg;

         if (parse.elementAt(0) instanceof String) {
             String classToTrace = (String)parse.elementAt(0);

             if (classToTrace.equals("ECLPSEvent")) {
               trace = ((Boolean)parse.elementAt(2)).booleanValue();
               if (trace) {
                 traceLevel = ((Integer)parse.elementAt(1)).intValue();
                 traceName = "ECLPSEvent [ " + session.GetName() + " ] ";
                 traceWindow.write("Beginning trace for " + getClass().getName() + ".");
               }
               else {
                 traceWindow.write("Ending trace for " + getClass().getName() + ".");
                 traceLevel = 0;
               }
             }
         }
         else if (parse.elementAt(0) instanceof Integer) {
           if (trace)
               traceLevel = ((Integer)parse.elementAt(0)).intValue();
         }
      }
   }
}
