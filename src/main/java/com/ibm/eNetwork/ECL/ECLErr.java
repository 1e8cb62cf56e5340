/*
 * Defines the checked exception raised by ECL calls, carrying a packed error location, a message
 * number, optional text and an optional wrapped exception. The static errXXX helpers build that
 * location by passing a class identifier from ECLConstants and a member id to errCode, which
 * places the class in the top byte. The resulting int is handed to a constructor, and toString
 * later splits it back into "class:member".
 */
package com.ibm.eNetwork.ECL;

/**
* Indicates that an error has occured on a external
* call, such as an attempt to make a connection.
* <p>
*/

public class ECLErr extends Exception{

	    //*******************************************************************************
	    //
	    //  Member Definitions
	    //
	    //******************************************************************************* 
   private int    errMessageNumber;     
   /**
    * Holds the value built by errCode; toString reads the class from bits 24 upward and the member
    * from the low 8 bits only.
    */
   private int    errLocation;
   private String errMsg;
   /**
    * Only the constructor taking errRC sets this; the others leave it 0, and no method of this
    * class reads it.
    */
   private int 	  errReturnCode;
   /**
    * Kept in this field rather than passed to Exception, so getCause() returns null and the
    * wrapped exception surfaces only through toString.
    */
   protected Exception errException;

//*******************************************************************************
//
//  Error Code Constants
//
//*******************************************************************************
   static final int ECLRC_SUCCESS       = 0x00000001;
   static final int ECLRC_CONNTYPE      = 0x00000002;
   static final int ECLRC_FUNCTIONID    = 0x00000003;
   static final int ECLRC_CLASSID       = 0x00000004;
   static final int ECLRC_SESSIONID     = 0x00000005;
   static final int ECLRC_MEMORY        = 0x00000006;
   static final int ECLRC_SENDKEYS      = 0x00000007;

//*******************************************************************************
//
//  Error Message Constants
//
//******************************************************************************* 

   static final int SOCKET_ERROR = 0x133;
   /**
    * The message numbers fall in two disjoint ranges, 0x133 to 0x135 and 5 to 28, all distinct,
    * and are stored unchanged for GetMsgNumber to return.
    */
   static final int EMULATOR_ERROR = 0x134;
   static final int UNKNOWN_EVENT = 0x135;
   static final int CONNECTION_FAILED = 5;
   static final int INVALID_SESSION_NAME = 6;
   static final int INVALID_HANDLE = 7;
   static final int STOP_CONNECTION_FAILED = 8;
   static final int INVALID_CONNECTION_HANDLE = 9;
   static final int NULL_PTR = 10;
   static final int PARM_ERR = 11;
   static final int NEW_SESSION = 12;
   static final int OPEN_SESSION = 13;
   static final int NULL_PARM = 14;
   static final int EVENT_REGISTERED = 15;
   static final int EVENT_NOT_REGISTERED = 16;
   static final int INVALID_POSITION = 17;
   static final int LOW_MEMORY = 18;
   static final int UNKNOWN_HOST = 19;
   static final int SOCKET_CONNECT = 20;	
   static final int INVALID_FIELD = 21;
   static final int INVALID_PLANE = 22;
   static final int INVALID_LENGTH = 23;
   static final int INVALID_DIRECTION = 24;
   static final int INVALID_BUFFER = 25;
   static final int STRING_INDEX = 26;
   static final int CONSTRUCTOR_FAILED = 27;
   static final int NO_FIELD_EXISTS = 28;
   
	public int GetMsgNumber()
	{
		return (errMessageNumber);
	}

	public String GetMsgText()
	{
		// Null when the exception was built with the two-argument constructor.
		return (errMsg);
	}   


	/**
	 * The helpers below differ only in the class identifier they pass, e.g. errPS(3) gives
	 * errCode(13, 3) = 0x0D000003.
	 */
	static int errBASE(int memberID){
		return errCode(ECLConstants.ECLBASE, memberID);
	}


	static int errCONNECTION(int memberID){
		return errCode(ECLConstants.ECLCONNECTION, memberID);
	}

	static int errCONNLIST(int memberID){
		return errCode(ECLConstants.ECLCONNLIST, memberID);
	}

	static int errCONNMGR(int memberID){
		return errCode(ECLConstants.ECLCONNMGR, memberID);
	}

	static int errERR(int memberID){
		return errCode(ECLConstants.ECLERR, memberID);
	}

	static int errFIELD(int memberID){
		return errCode(ECLConstants.ECLFIELD, memberID);
	}

	static int errFIELDLIST(int memberID){
		return errCode(ECLConstants.ECLFIELDLIST, memberID);
	}

	static int errNOTIFY(int memberID){
		return errCode(ECLConstants.ECLNOTIFY, memberID);
	}

	static int errOIA(int memberID){
		return errCode(ECLConstants.ECLOIA, memberID);
	}

	static int errPS(int memberID){
		return errCode(ECLConstants.ECLPS, memberID);
	}

	static int errSESSION(int memberID){
		return errCode(ECLConstants.ECLSESSION, memberID);
	}

	static int errWINMETRICS(int memberID){
		return errCode(ECLConstants.ECLWINMETRICS, memberID);
	}

	static int errEVENT_SOCKET(int memberID){
		return errCode(ECLConstants.EVENT_SERVER_SOCKET, memberID);
	}
	static int errEMULATOR_NOTIFY_THREAD(int memberID){
		return errCode(ECLConstants.EMULATOR_NOTIFY_THREAD, memberID);
	}
       
	/**
	 * No constructor passes text to Exception, so getMessage() returns null and the message is
	 * available only through GetMsgText and toString.
	 */
	protected ECLErr(int errLoc, int errMN){
		errLocation = errLoc;
		errMessageNumber = errMN;
	}
	
	protected ECLErr(int errLoc, int errMN, String msg){
		errLocation = errLoc;
		errMessageNumber = errMN;
		errMsg = msg;
	}
	
	protected ECLErr(int errLoc, int errMN, String msg, Exception exception){
		errLocation = errLoc;
		errMessageNumber = errMN;
		errMsg = msg;
		errException = exception;
	}

	protected ECLErr(int errLoc, int errMN, int errRC, String msg){
               errLocation = errLoc;
               errMessageNumber = errMN;
               errReturnCode = errRC;
               errMsg = msg;
	}

    // Packs the class id into the top byte and the member id into the low bits.
    static int errCode(int obj_id, int method_id) {
	// The member id is ORed in whole, so it must fit in the low byte to be shown unchanged by
	// toString; 0x103 would print as 3.
	return (obj_id << 24) | method_id;
    }

	public String toString()
	{
      String result;
      int classID;
      int functionID;
      

      // For 0x0D000003 this yields classID 13 and functionID 3, printed as "13:3"; bits 8 through
      // 23 are discarded.
      classID = (errLocation >> 24);
      functionID = (errLocation & 0xff);

	  result = "ECLErr - ErrorLocation = "+classID +":"+functionID;
      

      // The message and exception parts are appended only when non-null, so an error from the
      // two-argument constructor prints just the location; the message number and return code
      // never appear in this string.
      if (errMsg != null) {
        result += (", ErrorMessage = " +errMsg);
	  }

      if (errException != null) {
        result += (", ExceptionMessage = " +errException);
      }

      
      return result;
	}

}
