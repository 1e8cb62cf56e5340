package com.ibm.eNetwork.ECL;

import java.util.Observable;
import java.util.Observer;

/**
 * Handles the session start/stop events of one connection and passes
 * its communication state to the ECLCommNotify object.
 */
class ConnectionEventHandler implements Observer, ECLConstants
{
  // data
  private ECLConnection connection;
  private ECLCommNotify notifyObj;

  /**
   * ConnectionEventHandler constructor.
   *
   * @param c ECLConnection whose events are passed on.
   * @param n ECLCommNotify to call.
   */
  public ConnectionEventHandler(ECLConnection c, ECLCommNotify n)
  {
    connection = c;
    notifyObj = n;
    c.eventHandler.addObserver(this);
  }

  /**
   * update reads the state byte of a start/stop event for this connection's
   * session (1 = started) and passes it to the notify object.
   *
   * @param o Observable that is notifying an update
   * @param arg Object that o is notifying
   */
  public void update(Observable o, Object arg)
  {
    Events event = (Events) arg;
    if ( event.eventID == CONNEVENTID &&
         event.data != null && event.data.length >= 1 &&
         (event.sessionName).equals(connection.GetName()) )
    {
      notifyObj.NotifyEvent(connection, event.data[0] == 1);
    }
  }
}
