package com.ibm.eNetwork.ECL;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

// =======================================================================
// The PSEventHandler class handles notifications for ECLPS.  When a PS
// event is generated for the session, PSEventHandler responds by calling
// the NotifyEvent method in the class implementing the ECLPSNotify
// Interface.  In addition to the event notification aspects,
// PSEventHandler contains tracing code driven by the trace window.
// =======================================================================

class PSEventHandler implements // EventHandler handles infomation once
   // notification has been received.
   Observer,
      // Registered with both the session's EventHandler and the
      // trace window.
      ECLConstants
{
   private ECLPS ps; // name of ECLPS
   ECLSession session; // The ECL session that is created
   ECLPSNotify PSNotifyObj; // Interface that must be implemented to
                            // define the notification event associated
                            // with an ECL event.
   private TraceWindow traceWindow; // object that controls the trace
                                    // display
   private String traceName; // name of the trace information
   private boolean trace = false; // flag which determines whether we are
                                  // known to be tracing.
   private int traceLevel; // which level we are currently tracing at.

   // ---------------------------------------------------
   // -- constructor ------------------------------------
   // ---------------------------------------------------
   public PSEventHandler( // arguments which get passed to
                          // the constructor object
      ECLPS ps, // name of PS
      ECLSession s, // The ECL session that is created
      ECLPSNotify notify) // Interface that must be implemented to
                          // define the notification event associated
                          // with an ECL event.

   {
      this.ps = ps;
      session = s;
      PSNotifyObj = notify;
      // This receives every session event; update filters them by eventID and session name.
      s.eventHandler.addObserver(this); // registers this handler with the
                                        // session's EventHandler
      if(ECLBase.traceWindow != null)
      {
         traceWindow = ECLBase.traceWindow; // Take tracing information
                                            // from variable in the ECLBase object
         traceWindow.addObserver(this); // we register with the traceWindow
                                        // to receive data also.
         if(session.tracePSEvent != 0) // if session is tracing
         {
            // The trace prefix is built here when tracing is on at construction, else in update.
            traceName = "ECLPSEvent [ "
                        + session.GetName()
                        + " ] ";
            trace = true;
            traceWindow.ECLPSEventtrace.setState(true);
            traceLevel = session.tracePS; // how much tracing information
                                          // is displayed as set by SetTrace
         } // end session being traced
      } // end traceWindow != null
   } // end constructor PSEventHandler

   // ---------------------------------------------------
   // -- end constructor --------------------------------
   // ---------------------------------------------------

   // The update method calls the notify Event of the
   // object which implements these specifications
   // First it determines what type of event happened
   // to create a call to the update method.  It then
   // checks to make sure that the event is what corresponds
   // to this object, and if so calls the notify event.
   public void update(Observable o, Object arg) {
      // event notification related branch
      if(o instanceof EventHandler) {
         // Only PSEVENTID is handled here; PSKeyEventHandler handles KEYEVENTID.
         Events event = (Events) arg;
         if(event.eventID == PSEVENTID) {
            // Events for other sessions are ignored by matching on the session name.
            if(event.sessionName.equals(session.GetName())) {
               PSNotifyObj.NotifyEvent(ps);
               // The trace line is written after NotifyEvent, so it is skipped if NotifyEvent
               // throws.
               if(traceLevel > 0)
                  traceWindow.write(traceName
                                    + "+"
                                    + getClass().getName()
                                    + ".PSEventUpdate()");
            } // end event in appropriate session
         } //end event = PS EVENT
      } // end EventHandler
      else { // trace window related branch
         // Trace window messages are Vectors. Either [class name, Integer level, Boolean on]
         // switches tracing, or [Integer level] alone changes the level.
         Vector parse = (Vector) arg;
         if(parse.elementAt(0) instanceof String) {
            String classToTrace = (String) parse.elementAt(0);
            // Only "ECLPSEvent" changes the trace flag and the level.
            if(classToTrace.equals("ECLPSEvent")) {
               trace = ( (Boolean) parse.elementAt(2)).booleanValue();
               if(trace) {
                  traceLevel = ((Integer) parse.elementAt(1)).intValue();
                  traceName = "ECLPSEvent [ "
                              + session.GetName()
                              + " ] ";
                  traceWindow.write("Beginning trace for "
                                    + getClass().getName() + ".");
               } // if tracing begining
               else {
                  traceWindow.write("Ending trace for "
                                    + getClass().getName() + ".");
                  traceLevel = 0;
               } // else tracing ended
            }
         } else if(parse.elementAt(0) instanceof Integer) {
            // A level change is ignored unless tracing is on.
            if(trace) {
               traceLevel = ( (Integer) parse.elementAt(0)).intValue();
            }
         }
      }
   } //end update

} //end class PSEventHandler
