package com.ibm.eNetwork.ECL;

/**
 * Events class.  Houses the event data and id.
 */
class Events
{
  int eventID;
  int len;
  String sessionName;
  byte [] data;

  /**
   * Events.
   * Class contructor.
   */
  Events(int id, int l, byte[] d, String name)
  {
    eventID = id;
    len = l;
    data = d;
    sessionName = name;
  }
}
