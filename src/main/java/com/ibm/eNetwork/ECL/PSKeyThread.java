package com.ibm.eNetwork.ECL;

// =======================================================================
// This thread repeatedly polls ECLBase.keyEvent for keystroke and user
// defined key request messages and passes them to the ECLKeyNotify
// object.  Keys the notify object does not handle are sent to the
// server by the ps.SendKeys method call.
// =======================================================================
class PSKeyThread
   extends Thread {

   private ECLPS ps; // name of ECLPS
   ECLSession session; // The ECL session that is created
   private ECLKeyNotify keyNotifyObj; // ECLKeyNotify Interface that must be
                                      // implemented to handle keystroke and user
                                      // defined key request messages.

   // ---------------------------------------------------
   // -- constructor ------------------------------------
   // ---------------------------------------------------
   public PSKeyThread( // arguments which get passed to
                       // the constructor object
      ECLPS ps, // name of PS
      ECLSession s, // The ECL session that is created
      ECLKeyNotify notify) // ECLKeyNotify Interface that must be
                           // implemented to handle keystroke and user
                           // defined key request messages.
   {
      // The constructor does not start the thread; run only begins after start() is called.
      super("PSkey");
      this.ps = ps;
      session = s;
      keyNotifyObj = notify;
   } // end constructor PSKeyThread

   // ---------------------------------------------------
   // -- end constructor --------------------------------
   // ---------------------------------------------------

   // This run method handles what happens when the thread is running
   // This class uses the keyEvent object held in ECLBase.
   public void run() {
      // This loop has no exit, so run never returns.
      while(true) {
         // A fresh 128-byte buffer is used for each poll. After the 5 header bytes, a type-77 key
         // string can hold at most 123 bytes before new String throws.
         byte[] data = new byte[128];
         if(ECLBase.keyEvent.changed(data)) {
            int offset = 0;
            byte keyType = data[offset++];
            String keyString = null;
            if(keyType == 65) { // single key
               byte keyData[] = new byte[1];
               keyData[0] = data[offset++];
               keyString = new String(keyData);
            } else if(keyType == 77) { // length-prefixed key string
               int len = (data[offset++] << 24) | (data[offset++] << 16) +
                  (data[offset++] << 8) + data[offset++];
               keyString = new String(data, offset, len);
            }
            // A return of 0 means unhandled, and the key string is then sent to the PS.
            if(keyNotifyObj.NotifyEvent(ps, (char) keyType, keyString) ==
               0) {
               try {
                  ps.SendKeys(keyString);
               }
               catch(ECLErr e) {
                  System.err.println(e.toString());
               } // end catch
            } // end if not handled
         } // end keyEvent.changed == true
      } // end while TRUE
   } //end run method
} //end PSKeyThread class
