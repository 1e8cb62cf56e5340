package com.ibm.eNetwork.ECL;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Handles the events from the event socket.  Accepts, parses, and deliver events
 * received from the event socket.  Also keeps the objects used to listening/stopping
 * threads.
 */
class EventServerSocket extends Thread
{
  // static integers
  static final int RUN = 0;

  // data.
  EventHandler eventHandler;
  private int conntype;
  private int port;
  boolean listening = true;
  EmulatorNotifyThread notifyThread;
  KeyboardLock lockEvent;

  /**
   * EventServerSocket.
   * Class constructor.
   *
   * @param evt the event handler to deliver events to.
   * @param type type of connection
   */
  EventServerSocket(EventHandler evt, int type)
  {
    super(new StringBuffer("ListenerSocket").append(Integer.toString(type)).toString());
    eventHandler = evt;
    conntype = type;
    if (conntype == 2)
      port = 3491;
    else if (conntype == 1)
      port = 3493;
  }

 /**
  * run()
  *
  * run is run while the thread is active.  It accepts the connection and then starts up
  * the thread which actual does all the listening.
  *
  * Internal Use Only.
  */
  public void run()
  {
    ServerSocket serverSocket = null;
    try
    {
      serverSocket = new ServerSocket(port);
    }
    catch (IOException e)
    {
      System.err.println(new ECLErr(ECLErr.errEVENT_SOCKET(RUN), 307, "Server socket could not listen on port.", e));
      listening = false;
    }
    while (listening)
    {
      Socket clientSocket = null;
      try
      {
        clientSocket = serverSocket.accept();
      }
      catch (IOException e)
      {
        System.err.println(new ECLErr(ECLErr.errEVENT_SOCKET(RUN), 307, "Accept failed on server socket.", e));
      }
      notifyThread = new EmulatorNotifyThread(eventHandler, clientSocket);
      notifyThread.start();
    }
    try
    {
      // the server socket is null when it could not be opened
      if (serverSocket != null)
        serverSocket.close();
    }
    catch (IOException e)
    {
      System.err.println(new ECLErr(ECLErr.errEVENT_SOCKET(RUN), 307, "Error in closing server socket.", e));
    }
  }

  public void stopEventThread()
  {
    notifyThread.closeSocket();
    notifyThread.stop();
  }
}
