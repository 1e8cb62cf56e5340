package com.ibm.eNetwork.ECL;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

/**
  ECLConnection class represents a connection to the host.
   <p>
  ECLConnection has a connection type, code page, port and name.

  @see ECLBase
  @see ECLCommNotify
  @see ECLErr
*/
public class ECLConnection extends ECLBase implements Observer
{
    /**
     * The constructor for ECLConnection
     * @param prop session properties
     */
    ECLConnection(Properties prop) throws ECLErr
    {
        super(prop);

        if(traceWindow != null)
           traceWindow.addObserver(this);

	 // If no emulator session could be set up, start a new emulator
	 //  and wait for it to connect back.

       if (setupSession(prop)!=1 && startNewEmulator(prop)==1)
       {
          try {
            ServerSocket s = null;

            try {
          s = new ServerSocket(3492, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e1) {
	     throw new ECLErr (ECLErr.errCONNECTION(0), ECLErr.NEW_SESSION,
			    "Could not listen for the emulator to come up.", e1);
            }

            if(s!=null) {
            Socket c = null;
            try {

	// Set a timeout waiting for the emulator
			    s.setSoTimeout(1000000);
		    c = s.accept();
		    s.close();
		    // The emulator closes this connection once it listens on its command port.
		    c.getInputStream().read();
		    c.close();

        	    } catch (InterruptedIOException i) {
	     throw new ECLErr (ECLErr.errCONNECTION(0),  ECLErr.NEW_SESSION,
			    "Socket timed out waiting for emulator to come up.", i);
		    } catch (IOException e2) {
	    System.err.println("I/O error waitng on socket connect");
	    throw new ECLErr(ECLErr.errCONNECTION(0), ECLErr.NEW_SESSION,
	    "Socket I/O error waiting for connect from emulator.", e2);
		  } finally {
		    try {
		      s.close();
		    } catch (IOException e3) {
		    }
		  }
          }


	    // Init connects for ECLBase's connection type and hands the new streams to this object.
	    Init();

	    sendToEmulator(ECLCONNECTION, CONSTRUCTOR, sessionName);


	    handle = receiveIntFromEmulator();
	    int rc = receiveIntFromEmulator();

		//
		// If the user did not assign a name to
		// the session, assign it here.
    	        if ((sessionName.indexOf(' ')) == -1){
				    sessionName =
				    sessionName.concat(" "+rc);
			    }
	 } catch (ECLErr e) {
		    throw e;
	  } finally {
		freeSocket();
	  }
       }


	  try {
		    sendToEmulator(ECLCONNECTION, GETCONNTYPE);
		    int type = receiveIntFromEmulator();
    	if (type == 5250){
      	      connType = ECLSession.SESSION_TYPE_5250;
    	} else if (type == 3270) {
              connType = ECLSession.SESSION_TYPE_3270;
    	} else {
              connType = -1;
    	}
	  } catch (ECLErr e) {
		connType = -1;
	  } finally {
		freeSocket();
	  }
    }

 int setupSession(Properties prop) throws ECLErr
 {
      try {
		  sessionName = prop.getProperty("SESSION_HOST");
		   sendToEmulator(ECLCONNECTION, CONSTRUCTOR, sessionName);
		   handle = receiveIntFromEmulator();
		   int rc = receiveIntFromEmulator();

	     //
	     // If the user did not assign a name to
	     // the session, assign it here.
	     if ((sessionName.indexOf(' ')) == -1){
		sessionName =
		sessionName.concat(" "+rc);
	     }
	  } catch (ECLErr e) {
		// If we can't connect to emulator,
		// a new emulator is started.
		if (e.errException == null) {
		     return 0;
		}
		if (e.errException.getClass() != ConnectException.class &&
		    e.errException.getClass() != EOFException.class &&
		    e.errException.getClass() != SocketException.class) {
		    throw e;
		}
		return 0;
	  } finally {
	    freeSocket();
	  }

	  return 1;
 }


 int startNewEmulator(Properties prop) throws ECLErr
 {
   String command = null;
   String sessionType = prop.getProperty("SESSION_TYPE");
   if (sessionType == null || (!sessionType.equals(ECLSession.SESSION_TYPE_3270_STR) && !sessionType.equals(ECLSession.SESSION_TYPE_5250_STR)))
   {
     if (sessionName.indexOf("rch") != -1){
       sessionType = ECLSession.SESSION_TYPE_3270_STR;
       command = "ns3270 "+sessionName+" -ECL -debug ";
     } else {
       sessionType = ECLSession.SESSION_TYPE_5250_STR;
	command = "ns5250 "+sessionName+" -ECL -debug ";
     }
    }
    else
    {
     if (sessionType.equals(ECLSession.SESSION_TYPE_3270_STR)){
       command = "ns3270 "+sessionName+" -ECL -debug ";
     } else if (sessionType.equals(ECLSession.SESSION_TYPE_5250_STR)){
       command = "ns5250 "+sessionName+" -ECL -debug ";
     }
    }

   String sessionPSSize = prop.getProperty("SESSION_PS_SIZE");

   if(sessionPSSize != null && sessionType.equals(ECLSession.SESSION_TYPE_3270_STR)){
	  if (sessionPSSize.equals(ECLSession.SESSION_PS_24X80_STR))
	    command = command + " -rows 24 -cols 80 ";
	  else if (sessionPSSize.equals(ECLSession.SESSION_PS_32X80_STR))
	    command = command +" -rows 32 -cols 80 ";
	  else if (sessionPSSize.equals(ECLSession.SESSION_PS_43X80_STR))
	    command = command +" -rows 43 -cols 80 ";
	  else if (sessionPSSize.equals(ECLSession.SESSION_PS_27X132_STR))
	    command = command +" -rows 27 -cols 132 ";
	  else if (sessionPSSize.equals(ECLSession.SESSION_PS_24X132_STR))
	    command = command + " -rows 24 -cols 132 ";
   }

   Runtime runtime = Runtime.getRuntime();
   try {
    runtime.exec(command);
   } catch (Exception e) {
    throw new ECLErr(ECLErr.errCONNECTION(0), ECLErr.NEW_SESSION,
		     "Error in starting emulator session.", e);
   }
   return 1;
 }

  	 /**
	  Constructor. pass session name for connection
	*/
	ECLConnection(String id) throws ECLErr {

		sessionName = id;
		try {
			//
			// Connect to emulator
			//
			sendToEmulator(ECLCONNECTION, CONSTRUCTOR, sessionName);
			handle = receiveIntFromEmulator();
			int rc = receiveIntFromEmulator();

			//
			// If the user did not assign a name to
			// the session, assign it here.
    	if ((sessionName.indexOf(' ')) == -1){
		sessionName = sessionName.concat(" "+rc);
	    }
	  } catch (ECLErr e) {
		throw e;
	  } finally {
		freeSocket();
	  }
	}


  protected int GetHandle() {
    if(conntraceLevel > 0 )
       traceWindow.write("ECLConnection +"+getClass().getName()+".GetHandle()");
    if(conntraceLevel > 0 )
       traceWindow.write("ECLConnection -"+getClass().getName()+".GetHandle() --> "+handle);
    return handle;
  }
	 /**
	   This method returns the current code page that is used by the host
	   session.
		  @return INT representing current code page number for host session,
		          or -1 if unable to determine the code page number
	*/
	public int GetCodePage() {
	  if (conntraceLevel > 0 )
	       traceWindow.write("ECLConnection +"+getClass().getName()+".GetCodePage()");
	  try {
	    sendToEmulator(ECLCONNECTION, GETCODEPAGE, handle);
			String codepage = receiveStringFromEmulator();
	    if(conntraceLevel > 0 )
	       traceWindow.write("ECLConnection -"+getClass().getName()+".GetCodePage() --> "+Integer.parseInt(codepage));
	    return Integer.parseInt(codepage);
	  } catch (ECLErr e) {
			    System.err.println(e);
	  } finally {
			    freeSocket();
	  }

	  return -1;
	}

 /**
	  Return the connection type (1 for 3270, 2 for 5250, -1 if unknown).
	  @return INT representing a connection type.
	*/
	 int connType;
	public int GetConnType() {
	    if(conntraceLevel > 0 )
	       traceWindow.write("ECLConnection +"+getClass().getName()+".GetConnType()");
	    if(conntraceLevel > 0 )
	       traceWindow.write("ECLConnection -"+getClass().getName()+".GetConnType() -->"+connType);
	    return connType;
	}


 /**
	  Return the host name string of a Connection obj.
	  @return STRING containing host name.
	*/
	public String GetHost() {
	  String host = sessionName.substring(0, sessionName.lastIndexOf(' '));
	  if(conntraceLevel > 0 )
	       traceWindow.write("ECLConnection +"+getClass().getName()+".GetHost()");
	  if(conntraceLevel > 0 )
	       traceWindow.write("ECLConnection -"+getClass().getName()+".GetHost() --> "+host);
	  return host;
	}

 /**
  Return the connection name of a Connection object.  It
  is the name given to the session.
  @return STRING containing connection name.
*/

	public String GetName() {
    if (conntraceLevel > 0 )
       traceWindow.write("ECLConnection +"+getClass().getName()+".GetName()");
    if (conntraceLevel > 0 )
       traceWindow.write("ECLConnection -"+getClass().getName()+".GetName() --> "+sessionName);
	  return sessionName;
	}

 /**
	  Return the port number.
	  @return INT representing port number.
				    -1 is returned if port number is not available from an emulator.
	*/
	public int GetPort() {
	    if (conntraceLevel > 0 )
	       traceWindow.write("ECLConnection +"+getClass().getName()+".GetPort()");
	    int port;
	  try {
	    sendToEmulator(ECLCONNECTION, GETPORT, handle);
	    port = receiveIntFromEmulator();
	  } catch (ECLErr e) {
        port = -1;
	  } finally {
    	     freeSocket();
	  }

	  if (conntraceLevel > 0 )
	       traceWindow.write ("ECLConnection -"+getClass().getName()+".GetPort() --> "+port);
     return port;
	}


    /**
	  Return the communication status of the session.
	  @return BOOLEAN indicating whether the session is connected or not.
	*/
	public boolean IsCommStarted()	{
	    if (conntraceLevel > 0 )
       traceWindow.write("ECLConnection +"+getClass().getName()+".IsCommStarted()");
    boolean status;
	  try {
	    sendToEmulator(ECLCONNECTION, ISCOMMSTARTED, handle);
	    status = receiveBooleanFromEmulator();
	  } catch (ECLErr e) {
	    status = false;
	  } finally {
    	     freeSocket();
	  }
    if (conntraceLevel > 0 )
       traceWindow.write("ECLConnection -"+getClass().getName()+".IsCommStarted() --> "+status);

	  return status;
	}

 /**
	  Start communication of the connection object.
	*/
	public void StartCommunication()
	{
     if (conntraceLevel > 0 )
       traceWindow.write("ECLConnection +"+getClass().getName()+".StartCommunication()");
	  try {
	    sendToEmulator(ECLCONNECTION, STARTCOMMUNICATION, handle);
	  } catch (ECLErr e) {
		    System.err.println(e.toString());
	  } finally {
    	     freeSocket();
	  }
	  if (conntraceLevel > 0 )
       traceWindow.write("ECLConnection -"+getClass().getName()+".StartCommunication()");
	}

 /**
	  This method stops communication from the current session.
	*/
	public void StopCommunication()
	{
    if (conntraceLevel > 0 )
       traceWindow.write("ECLConnection +"+getClass().getName()+".StopCommunication()");
	  try {
	    sendToEmulator(ECLCONNECTION, STOPCOMMUNICATION, handle);
	  } catch (ECLErr e) {
		    System.err.println(e.toString());
	  } finally {
    	     freeSocket();
	  }
    if (conntraceLevel > 0 )
       traceWindow.write("ECLConnection -"+getClass().getName()+".StopCommunication()");
	}

 /**
	  This registers a communication notification object.
	  Whenever a state change occurs in that connection,
	  notifyobj.NotifyEvent() will be called with
	  the connection obj.

	  If the initstate is true then it will give the current state
	  to the associated notifyobj.NotifyEvent
	  otherwise current state will be made available later in
	  the first call of a connection state change

	  @see ECLCommNotify#NotifyEvent

	  @param notifyobj reference for type <code> ECLCommNotify </code>
	         that includes method that will serve connection
		 status change notification.
	  @param initstate boolean value. 1 (true): set initial state
	  @see #UnregisterCommEvent
	  @see #IsCommStarted

	*/
	ConnectionEventHandler connEventHandler;

	public void RegisterCommEvent(ECLCommNotify notifyobj, boolean initstate) throws ECLErr {
	    if (conntraceLevel > 0 )
       traceWindow.write("ECLConnection +"+getClass().getName()+".RegisterCommEvent("+notifyobj +", "+initstate +")");

	  if (notifyobj == null) {
			throw new ECLErr(ECLErr.errCONNECTION(REGISTERCOMMEVENT), ECLErr.NULL_PTR,
					 "ECLCommNotify object is null.");
	  }

	  if (connectionNotify != null) {
	    throw new ECLErr(ECLErr.errCONNECTION(REGISTERCOMMEVENT), ECLErr.PARM_ERR,
					 "ECLCommNotify object already registered.");
	  }

	  addEvent();
	  connectionNotify = notifyobj;

	  if (initstate) {
	    boolean connected = IsCommStarted();
	    notifyobj.NotifyEvent(this, connected);
	  }

	  if (connEventHandler == null){
		  connEventHandler = new ConnectionEventHandler(this,connectionNotify);
	  }
    if (conntraceLevel > 0 )
       traceWindow.write("ECLConnection -"+getClass().getName()+".RegisterCommEvent()");
	}

 /**
	  Unregister a registered ECLCommNotify object.

	  @param notifyobj reference for type <code> ECLCommNotify </code>.
	  @see #RegisterCommEvent
	*/
	public void UnregisterCommEvent(ECLCommNotify notifyobj) {
    if (conntraceLevel > 0 )
       traceWindow.write("ECLConnection +"+getClass().getName()+".UnRegisterCommEvent( "+notifyobj +" )");
	  if (notifyobj == null || notifyobj != connectionNotify) {
		return;
	  }

	  removeEvent();
	  connectionNotify.NotifyStop(this, 1);
	  connectionNotify = null;
	  eventHandler.deleteObserver(connEventHandler);
	  connEventHandler = null;
    if (conntraceLevel > 0 )
       traceWindow.write("ECLConnection -"+getClass().getName()+".UnregisterCommEvent()");
	}

	/** Class variable */

	static final int CONSTRUCTOR			  = 0;
	static final int GETCONNTYPE			  = 1;
	static final int GETHOST			   = 2;
	static final int GETNAME			   = 3;
	static final int GETCODEPAGE			  = 4;
	static final int GETPORT			   = 5;
	static final int ISCOMMSTARTED			  = 6;
	static final int STARTCOMMUNICATION		  = 7;
	static final int STOPCOMMUNICATION		  = 8;
	static final int REGISTERCOMMEVENT		  = 9;
	static final int UNREGISTERCOMMEVENT		 = 10;
	static final int GETSESSIONNAME			 = 11;

	/** Instance variable */

	protected int handle = -1;
	private String sessionName;
	private ECLCommNotify connectionNotify;

	boolean trace = false;
	boolean traceSession = false;
	boolean traceConn = false;
	int conntraceLevel;
	int sessiontraceLevel;

    public void update(Observable o, Object arg)
    {
            Vector parse = (Vector) arg;
            if ( parse.elementAt(0) instanceof String )
            {
                String classToTrace = (String) parse.elementAt(0);
                trace =  ((Boolean) parse.elementAt(2)).booleanValue();

                if ( classToTrace.equals("ECLConnection") )
                {
                    traceConn = trace;
                    if ( traceConn  )
                    {
                        conntraceLevel = ((Integer) parse.elementAt(1)).intValue();
                        traceWindow.write("Beginning trace for " + getClass().getSuperclass().getName() + ".");
                    }
                    else
                    {
                        traceWindow.write("Ending trace for " + getClass().getSuperclass().getName() + ".");
                        conntraceLevel = 0;
                    }
                }
                else if ( classToTrace.equals("ECLSession"))
                    {
                    traceSession = trace;
                    if (  traceSession )
                     {
                       sessiontraceLevel = ((Integer) parse.elementAt(1)).intValue();
                       traceWindow.write("Beginning trace for " + getClass().getName() + ".");
                     }
                     else
                     {
                       traceWindow.write("Ending trace for " + getClass().getName() + ".");
                       sessiontraceLevel =0 ;
                     }
                }
                else if (classToTrace.equals("Transport"))
                    {
                        traceBase = trace;
                    if (  traceBase )
                     {
                       basetraceLevel = ((Integer) parse.elementAt(1)).intValue();
                       traceWindow.write("Beginning trace for " + getClass().getSuperclass().getSuperclass().getName() + ".");
                     }
                     else
                     {
                       traceWindow.write("Ending trace for " + getClass().getSuperclass().getSuperclass().getName() + ".");
                       basetraceLevel = 0;
                     }
                    }
            }
            else if ( parse.elementAt(0) instanceof Integer )
            {
                if ( traceConn )
                   conntraceLevel = ((Integer) parse.elementAt(0)).intValue();
                if ( traceBase )
                   basetraceLevel = ((Integer) parse.elementAt(0)).intValue();

                    if (traceSession)
                       sessiontraceLevel = ((Integer) parse.elementAt(0)).intValue();
            }
    }
}
