package com.ibm.eNetwork.ECL;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Observable;

/**
 * Class to check events from the event socket.  Listens for event from the event socket, parses
 * them, and sends them to the rest of the system.
 */
class EmulatorNotifyThread extends Observable implements Runnable, ECLConstants
{
  // static integers.
  static final int CONSTRUCTOR = 0;
  static final int RUN = 1;
  static final int CLOSE_SOCKET = 2;

  // data.
  DataInputStream is;
  DataOutputStream os;
  Socket socket;
  volatile Thread notifyThread;
  EventHandler eventHandler;

  /**
   * EmulatorNotifyThread.
   * Class constructor.
   *
   * @param evt the event handler to deliver events to.
   * @param s the socket to transfer events on.
   */
  EmulatorNotifyThread(EventHandler evt, Socket s)
  {
    eventHandler = evt;
    notifyThread = null;
    socket = s;
    try
    {
      // get streams
      is = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
      os = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }
    catch (IOException e)
    {
      // some error with the socket setup.
      System.err.println(new ECLErr(ECLErr.errEMULATOR_NOTIFY_THREAD(CONSTRUCTOR), ECLErr.SOCKET_ERROR, "Could not get input stream on notify socket.", e));
    }
  }

  /**
   * start()
   *
   * start the thread.
   *
   * Internal Use Only.
   */
  public void start()
  {
    if (notifyThread == null )
    {
      notifyThread = new Thread(this, "notify" + socket.getPort());
      notifyThread.start();
    }
  }

  /**
   * stop()
   *
   * Method to stop the event thread.
   *
   * Internal Use Only.
   */
  public void stop()
  {
    notifyThread = null;
  }


  /**
   * run()
   *
   * Method run while the thread is active.  Handles all the inputted
   * event and creates an event for each one.
   *
   * Internal Use Only.
   */
  public void run()
  {
    // declare data.
    boolean emulatorActive = true;
    try
    {
      // while the emulator is active and the thread is not stopped
      while (emulatorActive && notifyThread != null)
      {
        // if there are items on the stream to be read
        if (is.available() > 0)
        {
          while (is.available() > 0)
          {
            // get all the information.  used to set the session name which is used to send
            // the event to the correct session.
            int hostNameLength = is.readInt();
            byte [] hostNameBuffer = readBytes(hostNameLength);
            int sessionNumber = is.readInt();
            String name = new String(hostNameBuffer) + " " + sessionNumber;

            // the event id and the data are all that we really need for the actual event.
            int eventID = is.readInt();
            int len = is.readInt();
            byte [] data = readBytes(len);

            // setup and handle the event.
            switch (eventID)
            {
            case QUERYSOCKETSTATUS:  //ping received. send pong to emulator.
              os.writeInt(1);
              os.flush();
              break;

            case EXITMASTER:   // Stop receiving events.
              emulatorActive = false;
              break;

            case PSEVENTID:
            case LOCKEVENTID:   //New locked keyboard status received.
            case KEYEVENTID:
            case CONNEVENTID:
            case OIAEVENTID:   //Operator information area events received.
              Events event = new Events( eventID, len, data, name);
              eventHandler.insertEvent(event);
              break;

            default:  // should never happen.
              System.err.println(new ECLErr(ECLErr.errEMULATOR_NOTIFY_THREAD(RUN), ECLErr.UNKNOWN_EVENT, "Unknown event id received from emulator, " + eventID));
              break;
            }
          } // end of while (is.available() > 0)

          // check again right away without sleeping
          continue;
        } // end of if (is.available() > 0)

        // sleep for a second while waiting for more events
        try
        {
          Thread.sleep(1000L);
        }
        catch (InterruptedException e)
        {
          // keep waiting
        }
      } // end of while (emulatorActive)

      // close the socket.
      closeSocket();
    }
    catch (IOException e)
    {
      // error in creating or handling the event.
      System.err.println(new ECLErr(ECLErr.errEMULATOR_NOTIFY_THREAD(RUN), ECLErr.SOCKET_ERROR, "I/O failed on notification socket.", e));
      closeSocket();
    }
  }

  /**
   * Reads the given number of bytes from the input stream, growing the
   * buffer only as the bytes arrive.
   */
  private byte[] readBytes(int length) throws IOException
  {
    if (length < 0)
      throw new IOException("Invalid length received from emulator, " + length);
    int chunkSize = Math.min(length, 8192);
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
    byte [] chunk = new byte [chunkSize];
    int remaining = length;
    while (remaining > 0)
    {
      int count = is.read(chunk, 0, Math.min(remaining, chunk.length));
      if (count < 0)
        throw new EOFException();
      buffer.write(chunk, 0, count);
      remaining -= count;
    }
    return buffer.toByteArray();
  }

  /**
   * closeSocket()
   *
   * Method to close the socket
   *
   * Internal Use Only.
   */
  public void closeSocket()
  {
    try
    {
      // close streams
      is.close();
      socket.close();
    }
    catch (IOException e)
    {
      // error in closing the socket.
      System.err.println(new ECLErr(ECLErr.errEMULATOR_NOTIFY_THREAD(CLOSE_SOCKET), ECLErr.SOCKET_ERROR, "Could not close event socket.", e));
    }
  }
}
