package com.ibm.eNetwork.ECL;

import java.util.Observable;
import java.util.Observer;

/**
 * Handles events of the locked keyboard type and records the keyboard
 * lock state they carry.
 */
class LockedKeyboardHandler implements Observer, ECLConstants
{
  // data
  private ECLPS ps;
  ECLSession session;

  /**
   * LockedKeyboardHandler constructor.
   *
   * @param p ECLPS to use
   * @param s ECLSession to use.
   */
  public LockedKeyboardHandler(ECLPS p, ECLSession s)
  {
    ps = p;
    session = s;
    s.eventHandler.addObserver(this);
  }

  /**
   * update reads the keyboard lock and type ahead values from a keyboard
   * event for this session and stores them.
   *
   * @param o Observable that is notifying an update
   * @param arg Object that o is notifying
   */
  public void update(Observable o, Object arg)
  {
    Events event = (Events) arg;
    if ( event.eventID == LOCKEVENTID &&
         event.data != null && event.data.length >= 12 &&
         (event.sessionName).equals(session.GetName()) )
    {
      byte [] data = event.data;
      int offset = 0;
      int index = (data[offset] << 24) | (data[offset+1] << 16) + (data[offset+2] << 8) + data[offset+3];
      offset += 4;
      int keyboardValue = (data[offset] << 24) | (data[offset+1] << 16) + (data[offset+2] << 8) + data[offset+3];
      offset += 4;
      int typeAheadValue = (data[offset] << 24) | (data[offset+1] << 16) + (data[offset+2] << 8) + data[offset+3];
      offset += 4;
      ECLBase.lockEvent.setKeyboardLocked(index, keyboardValue);
      ECLBase.lockEvent.setTypeAheadEmpty(index, typeAheadValue);
    }
  }
}
