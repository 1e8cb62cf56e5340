package com.ibm.eNetwork.ECL;

import java.util.Observable;

/**
 * A class to handle events that come from a thread. To use, create
 * an instance of EventHandler and addObserver - thread.
 */
class EventHandler extends Observable
{
  /** the EmulatorNotifyThread that we are tracking */
   EmulatorNotifyThread notifyThread;

  /** EventHandler
   *
   * construuct new EventHandler object.
   */
  public EventHandler()
  {
  }

  /** add()
   *
   * register an object with the event handler, needed to track specific events.
   *
   * @param ent the EmulatorNotifyThread to look at.
   */
  public void add(EmulatorNotifyThread ent)
  {
    notifyThread = ent;
  }

  /** insertEvent()
   *
   * @param event the Events to insert.
   *
   * function to insert and notify observer of new event.
   */
  public void insertEvent(Events event)
  {
    setChanged();
    notifyObservers(event);
  }
}
