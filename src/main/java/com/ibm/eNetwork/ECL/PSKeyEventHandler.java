package com.ibm.eNetwork.ECL;

import java.nio.charset.StandardCharsets;
import java.util.Observable;
import java.util.Observer;

// =======================================================================
// This handler observes the session's EventHandler for key events and
// passes them to the ECLKeyNotify object.  Keys the notify object does
// not handle are sent on to the PS.
// =======================================================================

class PSKeyEventHandler implements // EventHandler handles infomation once
   // notification has been received.
   Observer,
      ECLConstants
{

   private ECLPS ps; // name of ECLPS
   ECLSession session; // The ECL session that is created
   private ECLKeyNotify keyNotifyObj; // ECLKeyNotify Interface that must be
                                      // implemented to handle keystroke and user
                                      // defined key request messages.

   // ---------------------------------------------------
   // -- constructor ------------------------------------
   // ---------------------------------------------------
   public PSKeyEventHandler( // arguments which get passed to
                             // the constructor object
      ECLPS ps, // name of PS
      ECLSession s, // The ECL session that is created
      ECLKeyNotify notify) // ECLKeyNotify Interface that must be
                           // implemented to handle keystroke and user
                           // defined key request messages.
   {
      this.ps = ps;
      session = s;
      keyNotifyObj = notify;
      s.eventHandler.addObserver(this); // registers this handler with the
                                        // session's EventHandler
   } // end constructor PSKeyEventHandler

   // ---------------------------------------------------
   // -- end constructor --------------------------------
   // ---------------------------------------------------

   // The update method calls the notify Event of the
   // object which implements these specifications
   // First it determines what type of event happened
   // to create a call to the update method.  It then
   // checks to make sure that the event is what corresponds
   // to this object, and if so calls the notify event.
   public void update(Observable o, Object arg)
   {
      // Every notification from the session's EventHandler is cast to Events here.
      Events event = (Events) arg;
      // KEYEVENTID marks key events; all other IDs are ignored.
      if( (event.eventID == KEYEVENTID) &&
         (event.sessionName.equals(session.GetName())))
      {
         byte[] data = event.data;
         int offset = 0;
         // Layout: a type byte comes first. Type 65 is followed by one key byte. Type 77 is
         // followed by a four-byte length and then that many key bytes, one byte a character
         // as SendKeys sends them.
         byte keyType = data[offset++];
         // Any other type leaves keyString null, and that null is still passed to NotifyEvent.
         String keyString = null;
         if(keyType == 65) // single key
         {
            byte keyData[] = new byte[1];
            keyData[0] = data[offset++];
            keyString = new String(keyData, StandardCharsets.ISO_8859_1);
         } else if(keyType == 77) // length-prefixed key string
         {
            int len = ECLBase.readInteger(data, offset);
            keyString = new String(data, offset + 4, len, StandardCharsets.ISO_8859_1);
         }
         // A return of 0 means the notify object did not handle the key, so it is sent on to the
         // PS. Any other value consumes it.
         if(keyNotifyObj.NotifyEvent(ps, (char) keyType, keyString)
            == 0)
         {
            try {
               ps.SendKeys(keyString);
            }
            catch(ECLErr e)
            {
               // Send errors are printed and not rethrown, so later events still arrive.
               System.err.println(e.toString());
            } // end catch
         } // end if not handled
      } // end event in appropriate session
   } //end update

} //end class PSKeyEventHandler
