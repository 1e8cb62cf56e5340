package com.ibm.eNetwork.ECL;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

class ConnMgrEventHandler implements Observer, ECLConstants {
   private ECLConnMgr connMgr;
   private ECLStartNotify notifyObj;
   private TraceWindow traceWindow;

// This boolean turns the trace on/off.
// It follows the state of the ECLStartEvent
// check box of the trace window.

   private boolean trace = false;

// Remember what the trace level is.
// Value 0 is for an easy if statement
   private int traceLevel;

   public ConnMgrEventHandler(ECLConnMgr cm, ECLStartNotify n){
      connMgr = cm;
      notifyObj = n;
      connMgr.eventHandler.addObserver(this);
      traceWindow = ECLBase.traceWindow;

// If there is a Trace window...
// we will want to check it for trace commands from the menu.
      if (traceWindow != null)
      {
         traceWindow.addObserver(this);

// Now hot wire it. If the Trace Call API was set, we
// will set the state of the StartNotify check box
         if (connMgr.traceStartEvent !=0 )
         {
            traceName="ECLStartEvent ";
            trace=true;
            traceWindow.ECLStartEventtrace.setState(true);
            traceLevel = connMgr.traceStartEvent;
         }
      }
}

// This is where we read the traceWindow checkboxes to see what
// trace information we want to get.
   private String traceName;

   public void update(Observable o, Object arg)
   {
      byte data[];
      int offset;
      int len, sessionHandle;
      String sessionName;
      Vector parse;
      boolean state;

   // Two sources are handled here: events coming from the event handler,
   // and trace commands coming from the trace window (see traceWindow.java).

      if (o instanceof EventHandler)
      {
         Events event = (Events) arg;
         switch( event.eventID ){
            case CONNEVENTID: // start/stop notification of a session
               offset = 0;
               data = event.data;

               state = ( data[offset++] == 1 );
               // 4-byte session handle followed by the 4-byte length of the session name
               sessionHandle = ECLBase.readInteger(data, offset);
               offset += 4;
               len = ECLBase.readInteger(data, offset);
               offset += 4;
               sessionName = new String(data, offset, len);
               if(state)
                  notifyObj.NotifyEvent(connMgr, sessionName, true);
               else
                  notifyObj.NotifyEvent(connMgr, sessionName, false);
               break;
         }
      }
      else
      {
         parse=(Vector)arg;
         if (parse.elementAt(0) instanceof String )
         {
            String classToTrace = (String) parse.elementAt(0);


         // TraceWindow only gives me the string classToTrace.
         // I need to create the string names for the checks.

            if ( classToTrace.equals("ECLStartEvent") )
            {
               trace = ((Boolean) parse.elementAt(2)).booleanValue();
               if ( trace )
               {
                  traceLevel = ((Integer) parse.elementAt(1)).intValue();
                  traceName = "ECLStartEvent ";
                  traceWindow.write("Beginning trace for " + getClass().getName() + ".");
               }
               else
               {
                  traceWindow.write("Ending trace for " + getClass().getName() + ".");
                  traceLevel = 0; // Turn off the trace level
               }
            }
         }
            else
         {
            if ( parse.elementAt(0) instanceof Integer )
            {
                if ( trace )
                   traceLevel = ((Integer) parse.elementAt(0)).intValue();
            }
         }
     }
   }
}
