package com.ibm.eNetwork.ECL;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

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
  volatile boolean listening = true;
  // the connection accepted last, and every one still open
  EmulatorNotifyThread notifyThread;
  Vector<EmulatorNotifyThread> notifyThreads = new Vector<EmulatorNotifyThread>();
  volatile ServerSocket serverSocket;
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
    super("ListenerSocket" + type);
    eventHandler = evt;
    conntype = type;
    if (conntype == ECLSession.SESSION_TYPE_5250)
      port = 3491;
    else if (conntype == ECLSession.SESSION_TYPE_3270)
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
    try
    {
      // the emulator runs on this machine: only loopback connections are taken
      serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }
    catch (IOException e)
    {
      System.err.println(new ECLErr(ECLErr.errEVENT_SOCKET(RUN), ECLErr.SOCKET_ERROR, "Server socket could not listen on port.", e));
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
        System.err.println(new ECLErr(ECLErr.errEVENT_SOCKET(RUN), ECLErr.SOCKET_ERROR, "Accept failed on server socket.", e));
        // a closed server socket (stopEventThread) ends the loop
        listening = listening && !serverSocket.isClosed();
        continue;
      }
      notifyThread = new EmulatorNotifyThread(eventHandler, clientSocket);
      notifyThreads.removeIf(t -> t.socket.isClosed());
      notifyThreads.addElement(notifyThread);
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
      System.err.println(new ECLErr(ECLErr.errEVENT_SOCKET(RUN), ECLErr.SOCKET_ERROR, "Error in closing server socket.", e));
    }
  }

  /**
   * Stops listening and closes every event connection.
   */
  public void stopEventThread()
  {
    listening = false;
    try
    {
      if (serverSocket != null)
        serverSocket.close();
    }
    catch (IOException e)
    {
      System.err.println(new ECLErr(ECLErr.errEVENT_SOCKET(RUN), ECLErr.SOCKET_ERROR, "Error in closing server socket.", e));
    }
    synchronized (notifyThreads)
    {
      for (EmulatorNotifyThread t : notifyThreads)
      {
        t.closeSocket();
        t.stop();
      }
    }
  }
}
