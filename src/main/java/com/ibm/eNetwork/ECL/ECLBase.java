/*
 * Maintains the connection to a terminal emulator running on this machine, over which ECL objects
 * send requests and read replies. There is one static socket and stream pair per emulator type
 * (3270 or 5250), opened by createSocket, and each instance copies the pair for its connType in
 * Init. A request first takes the class-wide socket flag, then writes classID, funcID, a payload
 * byte count and the payload, then reads an int return code. The caller then reads any reply with
 * the receive methods and must call freeSocket so the next request can proceed. addEvent and
 * removeEvent count event registrations per emulator type and contact the emulator only on the
 * first registration and the last removal.
 */
package com.ibm.eNetwork.ECL;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses call the protected send and receive methods. Sockets, streams, listeners and counters
 * are static, so every instance with the same connType shares one connection and one registration
 * count.
 */
class ECLBase implements ECLConstants {


	/**
	 * These codes go to ECLErr.errBASE to tag the operation that failed. ADD_EVENT, REMOVE_EVENT,
	 * QUERY_EMULATOR_STATUS and GET_SESSIONS are also sent as the funcID with classID ECLBASE.
	 */
	static final int ADD_EVENT           = 0;
	static final int REMOVE_EVENT        = 1;
	static final int SEND_TO_EMULATOR    = 2;
	static final int RECEIVE_INT_FROM_EMULATOR = 3;
	static final int RECEIVE_BYTE_FROM_EMULATOR = 4;
	static final int RECEIVE_BOOLEAN_FROM_EMULATOR = 5;
	static final int RECEIVE_STRING_FROM_EMULATOR = 6;
	static final int SKIP_BYTES_FROM_EMULATOR = 7;
	static final int FREE_SOCKET = 8;
	static final int QUERY_EMULATOR_STATUS = 9;
	static final int GET_SESSIONS =10;
	static final int CREATE_SOCKET = 11;
        // maintain one eventHandler per emulator type
        static EventHandler eventHandler5250 = new EventHandler();
        static EventHandler eventHandler3270 = new EventHandler();
        /**
         * Init sets this to the static handler for connType. It stays null for any other connType.
         */
        EventHandler eventHandler;
        // single keyboard lock shared by all instances
        static KeyboardLock lockEvent = new KeyboardLock();
        // polled by PSUpdateThread, OIAEventThread and PSKeyThread; the event handlers are the path in use
        static EmulatorEvent psEvent = new EmulatorEvent();
        static EmulatorEvent oiaEvent = new EmulatorEvent();
        static EmulatorEvent keyEvent = new EmulatorEvent();
	/**
	 * True while no thread holds the shared emulator connection. Every waiting sendToEmulator sets
	 * it false and freeSocket sets it true, always under the ECLBase.class monitor.
	 */
	private static boolean socketAvailable = true;
        /**
         * Built when the class loads, each bound to its type's handler. addEvent starts a listener
         * only when the first event of its type is registered and its thread is not alive.
         */
        private static EventServerSocket listenerSocket5250 = new EventServerSocket(eventHandler5250, ECLSession.SESSION_TYPE_5250);
        private static EventServerSocket listenerSocket3270 = new EventServerSocket(eventHandler3270, ECLSession.SESSION_TYPE_3270);
        /**
         * Instance view of the listener for connType, assigned in Init.
         */
        private EventServerSocket listenerSocket;
	/**
	 * Each createSocket call for a type replaces that type's socket and streams.
	 */
	private static Socket socket5250 = null;
	private static Socket socket3270 = null;
        /**
         * The streams are buffered, so every request ends with flush before the return code is
         * read; without it the request could stay in the buffer while readInt blocks.
         */
        private static DataOutputStream outSocketStream5250;
        private static DataInputStream inSocketStream5250;
        private static DataOutputStream outSocketStream3270;
        private static DataInputStream inSocketStream3270;
        /**
         * Copies taken in Init. A later createSocket for the same type replaces the static
         * streams, but instances that ran Init earlier keep the streams they copied.
         */
        private DataOutputStream outSocketStream;
        private DataInputStream inSocketStream;
        /**
         * Set from TEST_NWS. While it is non-null, createSocket opens no socket.
         */
        static String hostNameToConnect= null;
        // 2 = 5250, 1 = 3270
        private int connType;
        // variables to hold the number of events registered per emulator type
        private static AtomicInteger numberOf5250RegisteredEvents = new AtomicInteger();
        private static AtomicInteger numberOf3270RegisteredEvents = new AtomicInteger();
    //trace variables
	static TraceWindow traceWindow;
	boolean traceBase = false;
	int basetraceLevel;
	int traceConnMgr;
	int traceConnList;
	int traceStartEvent;


        /**
         * connType stays 0 here, which matches neither emulator type. Init therefore assigns no
         * instance streams, listener or handler.
         */
        ECLBase() {
                Init();
        }

        ECLBase(Properties p) {
		String debug = p.getProperty("SESSION_TRACE");
		String testnws = p.getProperty("TEST_NWS");
		// Only the presence of SESSION_TRACE matters, not its value. The window is static, so
		// constructing one with tracing replaces it for every instance.
		if (debug != null)
			traceWindow = new TraceWindow();
		// for testing the ECL with a remote NWS
                if (testnws != null)
                        hostNameToConnect=testnws;
                // A non-numeric SESSION_TYPE makes Integer.parseInt throw NumberFormatException
                // out of the constructor. Values other than 1 or 2 are accepted and leave the
                // instance streams unassigned.
                String connStr = p.getProperty("SESSION_TYPE");
                if ( connStr == null)
                        connType=ECLSession.SESSION_TYPE_3270;
                else
                        connType=Integer.parseInt(connStr);
                // Init runs last because createSocket reads both connType and hostNameToConnect,
                // which are set above.
                Init();
        }

        /**
         * createSocket must run before the static streams are copied, or the instance fields would
         * pick up null on the first connection. Any connType other than 1 or 2 leaves the instance
         * streams, listener and handler null. A send that finds the socket unconnected calls this
         * to connect again; the result is createSocket's.
         */
        boolean Init() {
                boolean status = false;
                try {
                        // Each call opens a fresh socket for the type and overwrites the static
                        // socket and streams, even when a connection already exists.
                        status = createSocket(connType);
                }catch (ECLErr e){ // this will never happen, but just in case.
                       System.err.println(e); // just trace this in a System.err
                }

                if ( connType == ECLSession.SESSION_TYPE_5250 ) {
                        outSocketStream = outSocketStream5250;
                        inSocketStream = inSocketStream5250;
                        listenerSocket = listenerSocket5250;
                        eventHandler = eventHandler5250;
                } else if ( connType == ECLSession.SESSION_TYPE_3270 ) {
                        outSocketStream = outSocketStream3270;
                        inSocketStream = inSocketStream3270;
                        listenerSocket = listenerSocket3270;
                        eventHandler = eventHandler3270;
                }
                return status;
        }

        /**
         * The increment happens before the send and is not undone if ADD_EVENT fails. The socket
         * is released in finally because sendToEmulator returns with the flag still taken.
         */
        protected void addEvent () {
		if ( basetraceLevel > 0 )
			traceWindow.write("ECLBase +"+getClass().getName()+".addEvent");
                if ( connType == ECLSession.SESSION_TYPE_5250 ) {
                        if (numberOf5250RegisteredEvents.incrementAndGet() == 1) {
                                try {
                                        sendToEmulator(ECLBASE,ADD_EVENT);
                                }catch (ECLErr e){
                                        System.err.println(e);
                                } finally {
                                        freeSocket();
                                }
                                // The listener thread is started only when it is not already
                                // running.
                                if (listenerSocket.isAlive() == false)
                                        listenerSocket.start();
                        }
                } else if ( connType == ECLSession.SESSION_TYPE_3270 ) {
                        if (numberOf3270RegisteredEvents.incrementAndGet() == 1) {
                                try {
                                        sendToEmulator(ECLBASE,ADD_EVENT);
                                }catch (ECLErr e){
                                        System.err.println(e);
                                }finally {
                                                freeSocket();
                                }
                                if (listenerSocket.isAlive() == false)
                                        listenerSocket.start();
                        }
                }
		if ( basetraceLevel > 0 )
			traceWindow.write("ECLBase -"+getClass().getName()+".addEvent");
        }

        /**
         * Mirrors addEvent. When this type's count reaches zero, REMOVE_EVENT is sent and the
         * caller pauses two seconds; an interrupt ends the pause early and is swallowed. Calls
         * beyond the matching addEvent calls push the count below zero and send nothing.
         */
        protected void removeEvent() {
		if ( basetraceLevel > 0 )
			traceWindow.write("ECLBase +"+getClass().getName()+".removeEvent");
                if ( connType == ECLSession.SESSION_TYPE_5250 ) {
                        if (numberOf5250RegisteredEvents.decrementAndGet() == 0) {
				try {
                                        sendToEmulator(ECLBASE,REMOVE_EVENT);
                                }catch (ECLErr e){
                                        System.err.println(e);
                                } finally {
                                        freeSocket();
                                }
				try { 
					Thread.sleep(2000);
				}catch (InterruptedException e) {}
                        }
                } else if ( connType == ECLSession.SESSION_TYPE_3270 ) {
                        if (numberOf3270RegisteredEvents.decrementAndGet() == 0) {
				try {
                                        sendToEmulator(ECLBASE,REMOVE_EVENT);
                                } catch (ECLErr e){
                                        System.err.println(e);
                                } finally {
                                        freeSocket();
                                }
				try {
					Thread.sleep(2000);
				}catch (InterruptedException e) {}
                        }
                }   
		if ( basetraceLevel > 0 )
			traceWindow.write("ECLBase -"+getClass().getName()+".removeEvent");
        }

    /**
     * Sends a request with an empty payload: classID, funcID and size 0 as three big-endian ints,
     * 12 bytes in all, then blocks for the return code. The socket flag stays taken on return,
     * whether the call succeeded or threw, so the caller must call freeSocket once any reply has
     * been read.
     */
    protected void sendToEmulator(int classID, int funcID) throws ECLErr {
	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase +"+getClass().getName()+".sendToEmulator("+ classID+", "+funcID+")");

        synchronized (ECLBase.class) { // the socket and its flag are shared by every instance
        // A loop is needed because notifyAll wakes every waiter and only one may claim the flag.
        // An interrupt is ignored and the wait resumes.
        while (socketAvailable == false )
                try {
                        ECLBase.class.wait();
                }catch (InterruptedException e) {
                }
         // just taking control of the socket.
        socketAvailable = false;
        }
        // When the shared socket is gone, Init reconnects. If that fails, SOCKET_ERROR is thrown
        // and the caller still owes freeSocket.
        if (!isSocketConnected())
                if ( Init() == false )
                        throw new ECLErr(ECLErr.errBASE(SEND_TO_EMULATOR),ECLErr.SOCKET_ERROR,"Could not connect to emulator socket.");
	try {
		outSocketStream.writeInt(classID);
		outSocketStream.writeInt(funcID);
		outSocketStream.writeInt(0);
		outSocketStream.flush();
		// Exactly one int return code is read per request. Any value other than ECLRC_SUCCESS
		// becomes EMULATOR_ERROR carrying that code, and any reply data is left in the stream for
		// the receive methods.
		int rc = inSocketStream.readInt();
                if ( rc != ECLErr.ECLRC_SUCCESS ) 
                        throw new ECLErr(ECLErr.errBASE(SEND_TO_EMULATOR),ECLErr.EMULATOR_ERROR, rc, "Could not complete emulator function "+classID+" : "+funcID);
	}
	catch (IOException e) {
		throw new ECLErr (ECLErr.errBASE(SEND_TO_EMULATOR), ECLErr.SOCKET_ERROR, "Could not send integer to socket - I/O error.", e);
	}

	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase -"+getClass().getName()+".sendToEmulator()");
    }
  

    /**
     * The payload is the string's chars as single bytes plus a terminating zero, so size is
     * length+1. For example, "abc" gives size 4 and the bytes 61 62 63 00.
     */
    protected void sendToEmulator(int classID, int funcID, String str) throws ECLErr {
	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase +"+getClass().getName()+".sendToEmulator("+ classID+", "+funcID+", "+ str + ")");

        synchronized (ECLBase.class) {
        while (socketAvailable == false )
                try {
                        ECLBase.class.wait();
                }catch (InterruptedException e) {
                
                }
        // just taking control of the socket.
        socketAvailable = false;
        }
        if (!isSocketConnected())
                if ( Init() == false )
                        throw new ECLErr(ECLErr.errBASE(SEND_TO_EMULATOR),ECLErr.SOCKET_ERROR,"Could not connect to emulator socket.");
	try {
                int size = str.length()+1;
		outSocketStream.writeInt(classID);
		outSocketStream.writeInt( funcID );
                outSocketStream.writeInt(size);
                // writeBytes keeps only the low eight bits of each char, so the byte count always
                // equals length+1.
                outSocketStream.writeBytes(str + '\0');
		outSocketStream.flush();
		int rc = inSocketStream.readInt();
                if ( rc != ECLErr.ECLRC_SUCCESS )
			throw new ECLErr (ECLErr.errBASE(SEND_TO_EMULATOR),ECLErr.EMULATOR_ERROR, rc, "Could not complete emulator function "+classID+" : "+ funcID);
	}
	catch (IOException e) {
		throw new ECLErr (ECLErr.errBASE(SEND_TO_EMULATOR), ECLErr.SOCKET_ERROR, "Could not send string to emulator - Connect error.", e); 
	}

	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase -"+getClass().getName()+".sendToEmulator()");
    }


    /**
     * The payload is the connhandle int, then writeUTF's 2-byte length prefix and its modified
     * UTF-8 bytes, then a zero byte. The differentiate parameter is not read here.
     */
    protected void sendToEmulator(int classID, int funcID, String str, int connhandle, short differentiate) throws ECLErr {
        if( basetraceLevel == 3 )
                traceWindow.write("ECLBase +"+getClass().getName()+".sendToEmulator("+ classID+", "+funcID+", "+ str + ")");

        synchronized (ECLBase.class) {
        while (socketAvailable == false )
                try {
                        ECLBase.class.wait();
                }catch (InterruptedException e) {

                }
        // just taking control of the socket.
        socketAvailable = false;
        }
        if (!isSocketConnected())
                if ( Init() == false )
                        throw new ECLErr(ECLErr.errBASE(SEND_TO_EMULATOR),ECLErr.SOCKET_ERROR,"Could not connect to emulator socket.");
        try {
                int size = 0;
                int bytesToRepresentUTF8Length = 2;
                int sizeofInt = 4;
                int strlen = str.length();
                // count the bytes of the modified UTF-8 encoding written by writeUTF
                for (int i = 0; i < strlen; i++) {
        char search = str.charAt(i);
        if (search == '\0') {
            size += 2;
        } else if (search <= '\u007f') {
            size++;
        } else if ((search >= '\u0080') && (search <= '\u07ff')) {
            size += 2;
        } else if ((search >= '\u0800') && (search <= '\uffff')) {
            size += 3;
        }
                }
                // Adds 4 for connhandle, 2 for writeUTF's length prefix and 1 for the trailing
                // zero. For "Aé" the loop counts 1+2=3, so size becomes 10.
                size += sizeofInt + bytesToRepresentUTF8Length + 1;
                outSocketStream.writeInt(classID);
                outSocketStream.writeInt( funcID );
                outSocketStream.writeInt(size);
                outSocketStream.writeInt(connhandle);
                // writeUTF throws an IOException when the encoded form exceeds 65535 bytes, and
                // that surfaces here as an ECLErr SOCKET_ERROR.
                outSocketStream.writeUTF(str);
                // This zero byte follows the UTF data and is already included in size.
                outSocketStream.writeBytes(String.valueOf('\0'));
                outSocketStream.flush();
                int rc = inSocketStream.readInt();
                if ( rc != ECLErr.ECLRC_SUCCESS )
                        throw new ECLErr (ECLErr.errBASE(SEND_TO_EMULATOR),ECLErr.EMULATOR_ERROR, rc, "Could not complete emulator function "+classID+" : "+ funcID);
        }
        catch (IOException e) {
                throw new ECLErr (ECLErr.errBASE(SEND_TO_EMULATOR), ECLErr.SOCKET_ERROR, "Could not send UTF-8 string to emulator - Connect error.", e);
        }

        if( basetraceLevel == 3 )
                traceWindow.write("ECLBase -"+getClass().getName()+".sendToEmulator()");
    }

    /**
     * This overload does not wait for the socket itself; the int-array overload takes it. Handle and val go out as an 8-byte payload.
     */
    protected void sendToEmulator(int classID, int funcID, int handle, int val) throws ECLErr {
	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase +"+getClass().getName()+".sendToEmulator("+ classID+", "+funcID+", "+ handle + ", "+val+")");
	// handle is written before val, giving the same wire layout as writing the two ints directly.
	int [] valArr = {handle, val};
	// The rethrow passes the ECLErr on unchanged and skips the exit trace. The array overload has
	// already taken the flag, so the caller must still call freeSocket.
	try {
		sendToEmulator (classID, funcID, valArr);
	}catch (ECLErr e) {
		throw e;
	}
	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase -"+getClass().getName()+".sendToEmulator()");
    }


    /**
     * The payload is the single handle int, so size is the constant 4.
     */
    protected void sendToEmulator(int classID, int funcID, int handle) throws ECLErr {
	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase +"+getClass().getName()+".sendToEmulator("+ classID+", "+funcID+", "+ handle + ")");

        synchronized (ECLBase.class) {
        while (socketAvailable == false )
                try {
                        ECLBase.class.wait();
                }catch (InterruptedException e) {
                
                }
         // just taking control of the socket.
        socketAvailable = false;
        }
        if (!isSocketConnected())
                if ( Init() == false )
                        throw new ECLErr(ECLErr.errBASE(SEND_TO_EMULATOR),ECLErr.SOCKET_ERROR,"Could not connect to emulator socket.");
	try {
		outSocketStream.writeInt(classID);
		outSocketStream.writeInt(funcID);
		outSocketStream.writeInt(4);
		outSocketStream.writeInt(handle);
		outSocketStream.flush();
		int rc = inSocketStream.readInt();
                if ( rc != ECLErr.ECLRC_SUCCESS )
			throw new ECLErr(ECLErr.errBASE(SEND_TO_EMULATOR),ECLErr.EMULATOR_ERROR, rc, "Could not complete emulator function "+classID+" : "+ funcID);
	}
	catch (IOException e) {
		throw new ECLErr (ECLErr.errBASE(SEND_TO_EMULATOR), ECLErr.SOCKET_ERROR, "Could not send integer to emulator - I/O error.", e);
	}

	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase -"+getClass().getName()+".sendToEmulator()");
    }

	/**
	 * The wire order is connHandle, then linearPos, which is the reverse of the parameter order,
	 * then the string bytes and a zero. Size is 8+length+1; for example, "ab" gives 11.
	 */
	protected void sendToEmulator (int classID, int funcID, String str, int linearPos, int connHandle  ) throws ECLErr {
	
		if( basetraceLevel == 3 )
			traceWindow.write("ECLBase +"+getClass().getName()+".sendToEmulator("+ classID+", "+funcID+", "+ str + ", "+linearPos+", "+connHandle+")");

        synchronized (ECLBase.class) {
        while (socketAvailable == false )
                try {
                        ECLBase.class.wait();
                }catch (InterruptedException e) {
                
                }
         // just taking control of the socket.
        socketAvailable = false;
        }
        if (!isSocketConnected())
                if ( Init() == false )
                        throw new ECLErr(ECLErr.errBASE(SEND_TO_EMULATOR),ECLErr.SOCKET_ERROR,"Could not connect to emulator socket.");
	try {
		int size = 8 + str.length() + 1;
		outSocketStream.writeInt(classID);
		outSocketStream.writeInt(funcID);
		outSocketStream.writeInt(size);
		outSocketStream.writeInt(connHandle);
		outSocketStream.writeInt(linearPos);	
		outSocketStream.writeBytes(str+'\0');
		outSocketStream.flush();
		int rc = inSocketStream.readInt();
                if ( rc != ECLErr.ECLRC_SUCCESS )
			throw new ECLErr(ECLErr.errBASE(SEND_TO_EMULATOR),ECLErr.EMULATOR_ERROR, rc, "Could not complete emulator function "+classID+" : "+ funcID);
	}
	catch (IOException e) {
		throw new ECLErr(ECLErr.errBASE(SEND_TO_EMULATOR),ECLErr.SOCKET_ERROR,"Could not send data to emulator - I/O error.", e);
	}	
	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase -"+getClass().getName()+".sendToEmulator()");
    }

    /**
     * Size is four bytes per element, written in array order. An empty array sends size 0 and no
     * payload, the same frame as the two-argument overload.
     */
    protected void sendToEmulator (int classID, int funcID, int[] valArray) throws ECLErr {

	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase +"+getClass().getName()+".sendToEmulator("+ classID+", "+funcID+", "+ Arrays.toString(valArray) + ")");

        synchronized (ECLBase.class) {
        while (socketAvailable == false )
                try {
                        ECLBase.class.wait();
                }catch (InterruptedException e) {
                
                }
         // just taking control of the socket.
        socketAvailable = false;
        }
        if (!isSocketConnected())
                if ( Init() == false )
                        throw new ECLErr(ECLErr.errBASE(SEND_TO_EMULATOR),ECLErr.SOCKET_ERROR,"Could not connect to emulator socket.");
	try {
		int size = valArray.length * 4;
		outSocketStream.writeInt(classID);
		outSocketStream.writeInt(funcID);
		outSocketStream.writeInt(size);
		for(int i=0; i < valArray.length; i++)
			outSocketStream.writeInt(valArray[i]);
		outSocketStream.flush();
		int rc = inSocketStream.readInt();
                if ( rc != ECLErr.ECLRC_SUCCESS )
			throw new ECLErr(ECLErr.errBASE(SEND_TO_EMULATOR),ECLErr.EMULATOR_ERROR, rc, "Could not complete emulator function "+classID+" : "+ funcID);
	}
	catch (IOException e) {
		throw new ECLErr (ECLErr.errBASE(SEND_TO_EMULATOR), ECLErr.SOCKET_ERROR, "Could not send integer array to emulator - I/O error.", e);
	}

	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase -"+getClass().getName()+".sendToEmulator()");

    }

    /**
     * The boolean travels as a full int, 1 or 0, after the handle, so size is 8.
     */
    protected void sendToEmulator(int classID, int funcID, int handle, boolean bool) throws ECLErr {
	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase +"+getClass().getName()+".sendToEmulator("+ classID+", "+funcID+", "+ handle + ", "+bool+")");

        synchronized (ECLBase.class) {
        while (socketAvailable == false )
                try {
                        ECLBase.class.wait();
                }catch (InterruptedException e) {
                
                }
        // just taking control of the socket.
        socketAvailable = false;
        }
        if (!isSocketConnected())
                if ( Init() == false )
                        throw new ECLErr(ECLErr.errBASE(SEND_TO_EMULATOR),ECLErr.SOCKET_ERROR,"Could not connect to emulator socket.");
	try {
		int size = 8;
		outSocketStream.writeInt(classID);
		outSocketStream.writeInt(funcID);
		outSocketStream.writeInt(size);
		outSocketStream.writeInt(handle);
		outSocketStream.writeInt(bool == true ? 1 : 0);
		outSocketStream.flush();
		int rc = inSocketStream.readInt();
                if ( rc != ECLErr.ECLRC_SUCCESS )
			throw new ECLErr(ECLErr.errBASE(SEND_TO_EMULATOR),ECLErr.EMULATOR_ERROR, rc, "Could not complete emulator function "+classID+" : "+ funcID);
	}
	catch (IOException e) {
		throw new ECLErr (ECLErr.errBASE(SEND_TO_EMULATOR), ECLErr.SOCKET_ERROR, "Could not send boolean to emulator - I/O error", e);
	}

	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase -"+getClass().getName()+".sendToEmulator()");
    }

 
    /**
     * The payload is connHandle, then the string bytes and a zero, so size is 4+length+1; the
     * empty string gives 5.
     */
    protected void sendToEmulator(int classID, int funcID, String str, int connHandle) throws ECLErr {
       
	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase +"+getClass().getName()+".sendToEmulator("+ classID+", "+funcID+", "+ str +", "+connHandle+")");

        synchronized (ECLBase.class) {
        while (socketAvailable == false )
                try {
                        ECLBase.class.wait();
                }catch (InterruptedException e) {

                }
        // just taking control of the socket.
        socketAvailable = false;
        }
        if (!isSocketConnected())
                if ( Init() == false )
                        throw new ECLErr(ECLErr.errBASE(SEND_TO_EMULATOR),ECLErr.SOCKET_ERROR,"Could not connect to emulator socket.");
	try {
                int size = 4 + str.length()+1;
		outSocketStream.writeInt(classID);
		outSocketStream.writeInt(funcID);
		outSocketStream.writeInt(size);
		outSocketStream.writeInt(connHandle);
		outSocketStream.writeBytes( str +'\0');
		outSocketStream.flush();
		int rc = inSocketStream.readInt();
                if ( rc != ECLErr.ECLRC_SUCCESS )
			throw new ECLErr (ECLErr.errBASE(SEND_TO_EMULATOR),ECLErr.EMULATOR_ERROR, rc, "Could not complete emulator function "+classID+" : "+funcID);
	}
	catch (IOException e) {
		throw new ECLErr (ECLErr.errBASE(SEND_TO_EMULATOR), ECLErr.SOCKET_ERROR, "Could not send data to emulator.", e); 
	}

	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase -"+getClass().getName()+".sendToEmulator()");
    }
   
    /**
     * Receive methods read reply data after a successful sendToEmulator, while the caller still
     * holds the socket flag. They synchronize only on this instance, so the flag is what stops
     * another instance from reading the same stream meanwhile.
     */
    protected synchronized byte receiveByteFromEmulator() throws ECLErr {
	
	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase +"+getClass().getName()+".receiveByteFromEmulator()");
		
	byte val;
	try {
		val = inSocketStream.readByte(); 
	}
	catch (IOException e) {
		throw new ECLErr (ECLErr.errBASE(RECEIVE_BYTE_FROM_EMULATOR), ECLErr.SOCKET_ERROR,"Error in reading byte from emulator.", e);
	}
	if ( basetraceLevel == 3) {
		traceWindow.write("ECLBase -"+getClass().getName()+".receiveByteFromEmulator() --> "+ val);
	}
        return val;
    }

    /**
     * readFully blocks until val is full. If the stream ends first it throws EOFException,
     * reported as SOCKET_ERROR under the same RECEIVE_BYTE_FROM_EMULATOR tag as the single-byte
     * read.
     */
    protected synchronized void receiveBytesFromEmulator( byte[] val) throws ECLErr {
	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase +"+getClass().getName()+".receiveBytesFromEmulator("+ val.length +")");
	try {
		inSocketStream.readFully(val);
	}
	catch (IOException e) {
		throw new ECLErr(ECLErr.errBASE(RECEIVE_BYTE_FROM_EMULATOR), ECLErr.SOCKET_ERROR, "Error in reading byte array from emulator.", e);
	}
	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase -"+getClass().getName()+".receiveBytesFromEmulator( "+ Arrays.toString(val)+" )");
    }

    /**
     * Reads four bytes as one big-endian int.
     */
    protected synchronized int receiveIntFromEmulator() throws ECLErr {

	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase +"+getClass().getName()+".receiveIntFromEmulator()");
	
	int val;	
	try {
		val = inSocketStream.readInt();
	}
	catch (IOException e) {
		throw new ECLErr (ECLErr.errBASE(RECEIVE_INT_FROM_EMULATOR), ECLErr.SOCKET_ERROR, "Error in receiving integer from emulator.", e);
	}
	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase -"+getClass().getName()+".receiveIntFromEmulator() --> "+val);
        return val;
    }

    /**
     * readBoolean treats any nonzero byte as true, unlike the static readBoolean helper, which
     * accepts only 1.
     */
    protected synchronized boolean receiveBooleanFromEmulator() throws ECLErr {

	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase +"+getClass().getName()+".receiveBooleanFromEmulator()");
	boolean val;
	try {
		val = inSocketStream.readBoolean();
	}
	catch (IOException e) {
		throw new ECLErr (ECLErr.errBASE(RECEIVE_BOOLEAN_FROM_EMULATOR), ECLErr.SOCKET_ERROR, "Error in receiving boolean from emulator.", e);
	}
	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase -"+getClass().getName()+".receiveBooleanFromEmulator() --> "+val);
        return val;
    }

    /**
     * The emulator sends an int count ahead of the writeUTF-style data. That count is read and
     * dropped because readUTF takes its length from its own 2-byte prefix.
     */
    protected synchronized String receiveUTFFromEmulator() throws ECLErr {

	if (basetraceLevel ==3)
                traceWindow.write("ECLBase +"+getClass().getName()+".receiveStringFromEmulator()");
	try {
		// read the count first
		inSocketStream.readInt();
		String utfstring = inSocketStream.readUTF();
		if (basetraceLevel == 3)
			traceWindow.write("ECLBase -"+getClass().getName()+".receiveUTFFromEmulator() --> "+utfstring);	
		return utfstring;
	}
	catch ( IOException e ) {
		throw new ECLErr ( ECLErr.errBASE( RECEIVE_STRING_FROM_EMULATOR ), ECLErr.SOCKET_ERROR, "Error in receiving UTF string from emulator.", e);
	}
     }

    /**
     * The frame is an int length followed by that many bytes, each widened to a char from 0 to
     * 255. A length of 0 returns the empty string.
     */
    protected synchronized String receiveStringFromEmulator() throws ECLErr {
	
	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase +"+getClass().getName()+".receiveStringFromEmulator()");
	try {
		int len = inSocketStream.readInt();
		char [] buf = new char[len];
		for ( int w =0; w < len; ++w )
			buf [w]  = (char)inSocketStream.readUnsignedByte();
       	 	String str = new String (buf); 
		if (basetraceLevel == 3 )
			traceWindow.write("ECLBase -"+getClass().getName()+".receiveStringFromEmulator() --> "+str);
		return str;
	}
	catch (IOException e) {
		throw new ECLErr( ECLErr.errBASE(RECEIVE_STRING_FROM_EMULATOR), ECLErr.SOCKET_ERROR, "Error in receiving string from emulator.", e);
	}
    }

    /**
     * Discards n reply bytes the caller does not need, so the next receive starts at the following
     * field.
     */
    protected synchronized void skipBytesFromEmulator( int n ) throws ECLErr {
	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase +"+getClass().getName()+"skipBytesFromEmulator( "+ n + " )");
	try {
		inSocketStream.skipBytes(n);
	}catch (IOException e) {
		throw new ECLErr (ECLErr.errBASE(SKIP_BYTES_FROM_EMULATOR),ECLErr.SOCKET_ERROR, "Error in skipping bytes sent from emulator.", e);
	}
	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase -"+getClass().getName()+"skipBytesFromEmulator()");
    }

   /**
    * Must follow each sendToEmulator once its reply has been consumed. notifyAll wakes every
    * waiting sender, and the while loop in each sender lets exactly one claim the flag.
    */
   protected void freeSocket() {
        synchronized (ECLBase.class) {
        socketAvailable = true;
        ECLBase.class.notifyAll();
        }
    }

    /**
     * Returns -1 for any failure, including a null stream when connType matched neither emulator
     * type.
     */
    protected int available() {
        try {
                return inSocketStream.available();
        }catch (Exception e) {
                return -1;
        }
    }



    /**
     * Any ECLErr from the request or the reply reads as false, and freeSocket runs in every case,
     * including success.
     */
    protected boolean QueryEmulatorStatus() {
	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase +"+getClass().getName()+".QueryEmulatorStatus()");

        boolean status;
        try {
                sendToEmulator(ECLBASE, QUERY_EMULATOR_STATUS);
                status = receiveBooleanFromEmulator();
        }catch (ECLErr err) {
                status = false;
        }finally {
                freeSocket();
        }
	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase -"+getClass().getName()+".QueryEmulatorStatus() --> "+status);
        return status;  
    }

    /**
     * The reply is an int count followed by that many length-prefixed byte strings, each appended
     * to v. A count of -1 maps to LOW_MEMORY, which, like every ECLErr here, is caught, so the
     * method returns 0. Names added before a failure stay in v.
     */
    protected int GetSessions ( Vector v ) throws ECLErr {

	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase +"+getClass().getName()+".GetSessions( "+v+" )");
        int numberOfSessions=0;

        try {   
                sendToEmulator(ECLBASE,GET_SESSIONS);
                numberOfSessions = receiveIntFromEmulator();
                if ( numberOfSessions == -1 )
                        throw new ECLErr ( ECLErr.errBASE( GET_SESSIONS ), ECLErr.LOW_MEMORY);
                String name;
                for (int i = 0 ; i < numberOfSessions ; i++) {
                        name = receiveStringFromEmulator();
			v.addElement(name);
                }
        } catch (ECLErr err) {
                numberOfSessions = 0;
        }finally {
                freeSocket();
        }
	if( basetraceLevel == 3 )
		traceWindow.write("ECLBase -"+getClass().getName()+".GetSessions()");
        return numberOfSessions; 
    }

    /**
     * Checks the static socket and stream for connType, not the instance copies. Calling
     * available() serves as the probe: an IOException from it counts as disconnected.
     */
    boolean isSocketConnected() {
	    if (connType == ECLSession.SESSION_TYPE_5250 && socket5250 == null)
		    return false;
	    if (connType == ECLSession.SESSION_TYPE_3270 && socket3270 == null)
		    return false;
	    try {
		    if (connType == ECLSession.SESSION_TYPE_5250)
			    inSocketStream5250.available();
		    else if (connType == ECLSession.SESSION_TYPE_3270 )
			    inSocketStream3270.available();
		    return true;
	    }catch (IOException e) {
		    System.out.println(e.toString());	
		    return false;
	    }
    }

    /**
     * Connects to this machine's address, port 3490 for 5250 and 3492 for 3270, then reads an int
     * greeting. Only a greeting equal to ECLRC_SUCCESS yields true. When hostNameToConnect is set,
     * no socket is opened and false is returned, as it is for any I/O failure.
     */
    static boolean createSocket(int conntype) throws ECLErr {
        boolean status=false;
        int rc = -1;
        try {
                // only local emulator connections are made
                if (hostNameToConnect == null) {
                        if (conntype == ECLSession.SESSION_TYPE_5250) {
                                socket5250 = new Socket(InetAddress.getLocalHost(),3490);
                                outSocketStream5250 = new DataOutputStream(new BufferedOutputStream(socket5250.getOutputStream()));
                                inSocketStream5250 = new DataInputStream(new BufferedInputStream(socket5250.getInputStream()));
				rc = inSocketStream5250.readInt();
                        } else if (conntype == ECLSession.SESSION_TYPE_3270) {
                                socket3270 = new Socket(InetAddress.getLocalHost(),3492);
                                outSocketStream3270 = new DataOutputStream(new BufferedOutputStream(socket3270.getOutputStream()));
                                inSocketStream3270 = new DataInputStream(new BufferedInputStream(socket3270.getInputStream()));
				rc = inSocketStream3270.readInt();
                        }
		if ( rc == ECLErr.ECLRC_SUCCESS )
			status = true;
		else
			status = false;
                }
        } catch (UnknownHostException e) {
                System.out.println(e);
                status = false;
        } catch (IOException e ) {
                status = false;
        }
        return status;
    }
    /**
     * Decodes a big-endian int from buffer[offset] to buffer[offset+3]. Masking a negative byte
     * with 0x7f and then setting 0x80 gives its unsigned value, the same as b & 0xff. For example,
     * bytes 00 00 01 FF give 256+255 = 511.
     */
    static int readInteger(byte[] buffer, int offset) {
        int i=0;
        int[] arr = new int[4];
        for (i=0; i<4; i++) {
                if (buffer[offset+i] < 0) {
                        arr[i] = buffer[offset+i] & 0x7f;
                        arr[i] |= 0x80;
                } else {
                        arr[i] = buffer[offset+i];
                }
        }

        return (arr[0]<<24)|(arr[1]<<16)|(arr[2]<<8)|arr[3];
    }
    /**
     * Only a byte value of exactly 1 reads as true; 2 or -1 read as false.
     */
    static boolean readBoolean(byte[] buffer, int offset) {
        return ( buffer[offset] == 1 );
    }
    static byte readByte(byte[] buffer, int offset) {
        return buffer[offset];
    }
}
