package com.ibm.eNetwork.ECL;

import java.util.Properties;
import java.util.Vector;

/**
 *
 * The ECLSession class represents an emulator session and is the top-level
 * interface for the ECL object model.
 *
 * The ECLSession class extends the ECLConnection class.
 *
 */
public  class  ECLSession extends ECLConnection {

  ////////////////////////////////////////

  
  /**
     An Optional property supplying the session's caption name. The values must
     be character string between 8 characters and 127 characters long.
     If not specified, the emulator assigns a name.
     Example -- "SESSION_NAME:Session A"
 */
  
  public static final String SESSION_NAME         = "SESSION_NAME";
  
  /**
     A Required property supplying the session type.
     The possible values are defined by special constants beginning with
     SESSION_TYPE_ in this class. 
     Example -- "SESSION_TYPE:1"
  */

  public static final String SESSION_TYPE         = "SESSION_TYPE";

  /**
     A Required property supplying the Hostname or IP address to which the
     emulator connects. The value is a string in the form
     "SESSION_HOST:host.example".
 */

  public static final String SESSION_HOST         = "SESSION_HOST";

  /**
     An Optional property supplying the port address to which the
     emulator connects. The value is a string in the form
     "SESSION_HOST_PORT:23".
  */

  public static final String SESSION_HOST_PORT    = "SESSION_HOST_PORT";

  /**
     An Optional property specifying the host presentation space. The
     available values for the 3270 emulator are defined by the constants
     beginning with SESSION_PS_ defined in this class.
     Example -- "SESSION_PS_SIZE:2"
  */

  public static final String SESSION_PS_SIZE = "SESSION_PS_SIZE";
  
  
  
  /**
     An Optional property specifying the host code page. The
     available values are defined by the constants
     beginning with SESSION_CODE_PAGE_ defined in this class.
     The default is SESSION_CODE_PAGE_US. Example -- "SESSION_CODE_PAGE:037"
 */

  public static final String SESSION_CODE_PAGE = "SESSION_CODE_PAGE";
  
  

  /**
     An Optional property used to specify the use of a secure connection
     using SSL. The values supported are "1" to turn on the use of SSL
     and "0" to turn off the use of SSL.
     Example -- "SESSION_SSL:1"
 */
  public static final String SESSION_SSL                      = "SESSION_SSL";

  /**
     An Optional property used to specify whether the server
     being connected to using SSL has to be authenticated or not.
     If this is turned ON then the server is authenticated by checking
     the certificate sent by the server against the certificates in the
     key database file. The values supported are "1" to turn authentication
     on and "0" to turn authentication off. This property needs to be specified
     only if SESSION_SSL is also specified.
     Example -- "SESSION_SSL_SERVER_AUTHENTICATION:0"
 */
  public static final String SESSION_SSL_SERVER_AUTHENTICATION   =
                                             "SESSION_SSL_SERVER_AUTHENTICATION";
  
  /**
     An Optional property used to specify whether the emulator will
     remain connected to the host should the applet terminate.
     The values supported are "1" to stay connected and "0" to disconnect.
     Example -- "SESSION_APPLET:1"
 */

  public static final String SESSION_APPLET          = "SESSION_APPLET";
  
  /**
     An Optional property used to specify the service manager host name
     or IP address.
     Example -- "SESSION_SERVICE_MGR_HOST:scope.example"
 */

  public static final String SESSION_SERVICE_MGR_HOST = "SESSION_SERVICE_MGR_HOST";

  /**
     An Optional property used to specify whether the emulator is
     to automatically connect or not. If set to 1, the system is to perform
     an automatic connect upon start-up. Set to 0 to disable this feature.
     Example -- "SESSION_AUTOCONNECT:1"
 */

  public static final String SESSION_AUTOCONNECT = "SESSION_AUTOCONNECT";

  /**
     A virtual property used to turn on the value of a property.
 */
  
  public static final String SESSION_ON                = "1";

  /**
     A virtual property used to turn off the value of a property.
 */

  public static final String SESSION_OFF               = "0";
  
  /**
     A SESSION_TYPE property constant to supply a 3270 emulator session.
     Example -- "SESSION_TYPE:1"
 */

  public static final String SESSION_TYPE_3270_STR    = "1";
  
  /**
     A SESSION_TYPE property constant to supply a 5250 emulator session.
     Example -- "SESSION_TYPE:2"
 */

  public static final String SESSION_TYPE_5250_STR    = "2";

  /**
     A SESSION_TYPE property constant to supply a VT emulator session.
     Example -- "SESSION_TYPE:3"
 */

  public static final String SESSION_TYPE_VT_STR      = "3";

  /**
     A SESSION_TYPE property constant to supply a CICS session.
     Example -- "SESSION_TYPE:4"
 */

  public static final String SESSION_TYPE_CICS_STR    = "4";
  
  /**
     A SESSION_PS_SIZE property constant to set the host presentation
     space to 24x80.
     Example -- "SESSION_PS_SIZE:2"
 */

  public static final String SESSION_PS_24X80_STR    = "2";

  /**
     A SESSION_PS_SIZE property constant to set the host presentation
     space to 32x80.
     Example -- "SESSION_PS_SIZE:3"
 */

  public static final String SESSION_PS_32X80_STR    = "3";
    
  /**
     A SESSION_PS_SIZE property constant to set the host presentation
     space to 43x80.
     Example -- "SESSION_PS_SIZE:4"
 */

  public static final String SESSION_PS_43X80_STR    = "4";
  
  /**
     A SESSION_PS_SIZE property constant to set the host presentation
     space to 27x132.
     Example -- "SESSION_PS_SIZE:5"
 */

  public static final String SESSION_PS_27X132_STR    = "5";
  
  /**
     A SESSION_PS_SIZE property constant to set the host presentation
     space to 24x132.
     Example -- "SESSION_PS_SIZE:6"
 */

  public static final String SESSION_PS_24X132_STR    = "6";
  
  

  /**
     A SESSION_CODE_PAGE property constant to set the host code page to cp 037.
     Example -- "SESSION_CODE_PAGE:037"
 */

  public static final String SESSION_CODE_PAGE_US		   = "037";
  /**
   * Several country constants share one code page value, so they are interchangeable as property
   * values. A value read back cannot tell which country name was used to set it.
   */
  public static final String SESSION_CODE_PAGE_BELGIUM	       = "037";
  public static final String SESSION_CODE_PAGE_BRAZIL	       = "037";
  public static final String SESSION_CODE_PAGE_CANADA	       = "037";
  public static final String SESSION_CODE_PAGE_NETHERLANDS     = "037";
  public static final String SESSION_CODE_PAGE_PORTUGAL      = "037";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to cp 273.
     Example -- "SESSION_CODE_PAGE:273"
 */

  public static final String SESSION_CODE_PAGE_GERMANY       = "273";
  /**
   * Germany and Austria share code page 273.
   */
  public static final String SESSION_CODE_PAGE_AUSTRIA       = "273";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to cp 277.
     Example -- "SESSION_CODE_PAGE:277"
 */

  public static final String SESSION_CODE_PAGE_DENMARK       = "277";
  /**
   * Denmark and Norway share code page 277.
   */
  public static final String SESSION_CODE_PAGE_NORWAY        = "277";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to cp 278.
     Example -- "SESSION_CODE_PAGE:278"
 */

  public static final String SESSION_CODE_PAGE_FINLAND	   = "278";
  /**
   * Finland and Sweden share code page 278.
   */
  public static final String SESSION_CODE_PAGE_SWEDEN		   = "278";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to cp 280.
     Example -- "SESSION_CODE_PAGE:280"
 */

  public static final String SESSION_CODE_PAGE_ITALY	   = "280";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to cp 284.
     Example -- "SESSION_CODE_PAGE:284"
 */

  public static final String SESSION_CODE_PAGE_SPAIN        = "284";
  /**
   * Spain and Latin America share code page 284.
   */
  public static final String SESSION_CODE_PAGE_LATIN_AMERICA        = "284";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to cp 285.
     Example -- "SESSION_CODE_PAGE:285"
 */

  public static final String SESSION_CODE_PAGE_UNITED_KINGDOM        = "285";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to cp 297.
     Example -- "SESSION_CODE_PAGE:297"
 */

  public static final String SESSION_CODE_PAGE_FRANCE                = "297";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to cp 500.
     Example -- "SESSION_CODE_PAGE:500"
 */

  public static final String SESSION_CODE_PAGE_MULTILINGUAL          = "500";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to
     cp 870.
     Example -- "SESSION_CODE_PAGE:870"
 */
  
  public static final String SESSION_CODE_PAGE_ROMANIA		   = "870";
  /**
   * All of these countries map to code page 870, the same value as ROMANIA.
   */
  public static final String SESSION_CODE_PAGE_BOSNIA_HERZEGOVINA       = "870";
  public static final String SESSION_CODE_PAGE_CROATIA 	           = "870";
  public static final String SESSION_CODE_PAGE_CZECH 	   	           = "870";
  public static final String SESSION_CODE_PAGE_HUNGARY 	           = "870";
  public static final String SESSION_CODE_PAGE_POLAND 	   	           = "870";
  public static final String SESSION_CODE_PAGE_SLOVAKIA 	           = "870";
  public static final String SESSION_CODE_PAGE_SLOVENIA 	           = "870";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to
     cp 871.
     Example -- "SESSION_CODE_PAGE:871"
 */

  public static final String SESSION_CODE_PAGE_ICELAND  	        = "871";

  /**
     A SESSION_CODE_PAGE property constant to set the host code page to
     cp 875.
     Example -- "SESSION_CODE_PAGE:875"
 */

  public static final String SESSION_CODE_PAGE_GREECE  	        = "875";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to
     cp 930.
     Example -- "SESSION_CODE_PAGE:930"
 */

  public static final String SESSION_CODE_PAGE_JAPAN_KATAKANA  	        = "930";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to
     cp 933.
     Example -- "SESSION_CODE_PAGE:933"
 */

  public static final String SESSION_CODE_PAGE_KOREA  	        = "933";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to
     cp 935.
     Example -- "SESSION_CODE_PAGE:935"
 */
  public static final String SESSION_CODE_PAGE_PRC    		   = "935";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to
     cp 937.
     Example -- "SESSION_CODE_PAGE:937"
 */
  
  public static final String SESSION_CODE_PAGE_ROC    		   = "937";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to
     cp 939.
     Example -- "SESSION_CODE_PAGE:939"
 */
  
  public static final String SESSION_CODE_PAGE_JAPAN_ENGLISH  	   = "939";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to
     cp 1025.
     Example -- "SESSION_CODE_PAGE:1025"
     */
  
  public static final String SESSION_CODE_PAGE_RUSSIA   		   = "1025";
  /**
   * All of these countries map to code page 1025, the same value as RUSSIA.
   */
  public static final String SESSION_CODE_PAGE_BELARUS                 = "1025";
  public static final String SESSION_CODE_PAGE_BULGARIA                = "1025";
  public static final String SESSION_CODE_PAGE_MACEDONIA               = "1025";
  public static final String SESSION_CODE_PAGE_SERBIA_MONTEGRO         = "1025";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to
     cp 1026. 
     Example -- "SESSION_CODE_PAGE:1026"
 */
  
  public static final String SESSION_CODE_PAGE_TURKEY   		   = "1026";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to
     cp 1047. 
     Example -- "SESSION_CODE_PAGE:1047"
 */
  
  public static final String SESSION_CODE_PAGE_OPEN_EDITION  	   = "1047";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to
     cp 1112.
     Example -- "SESSION_CODE_PAGE:1112"
 */
  
  public static final String SESSION_CODE_PAGE_LATVIA  	           = "1112";
  /**
   * Latvia and Lithuania share code page 1112.
   */
  public static final String SESSION_CODE_PAGE_LITHUANIA  	       = "1112";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to
     cp 1122.
     Example -- "SESSION_CODE_PAGE:1122"
 */
  public static final String SESSION_CODE_PAGE_ESTONIA  	           = "1122";
  
  /**
     A SESSION_CODE_PAGE property constant to set the host code page to
     cp 1123.
     Example -- "SESSION_CODE_PAGE:1123"
 */
  
  public static final String SESSION_CODE_PAGE_UKRAINE  	           = "1123";
     
  ///////////////////////////////////////
  // Trace flag Constants

  /**
     An Optional property used to specify the tracing state of various
     ECL objects. The value can be a list of values with each value being
     separated by a single blank space. Each value must be one of the
     special constants defined below prefaced with the SESSION_TRACE_ prefix.
     Example -- "SESSION_TRACE:ECLSession ECLPS"
 */

  public static final String SESSION_TRACE 	      = "SESSION_TRACE";

  /**
   * These names are the accepted entries of SESSION_TRACE. Each may be followed by "=" and one
   * digit to set a level, as in "ECLPS=2".
   */
  public static final String SESSION_TRACE_SESSION	= "ECLSession";
  public static final String SESSION_TRACE_PS	        = "ECLPS";
  public static final String SESSION_TRACE_FIELD	= "ECLField";
  public static final String SESSION_TRACE_FIELDLIST	= "ECLFieldList";
  public static final String SESSION_TRACE_OIA	        = "ECLOIA";
  public static final String SESSION_TRACE_CONNMGR	= "ECLConnMgr";
  public static final String SESSION_TRACE_CONNLIST   = "ECLConnList";
  public static final String SESSION_TRACE_WINMETRICS	= "ECLWinMetrics";
  public static final String SESSION_TRACE_ERR	        = "ECLErr";
  public static final String SESSION_TRACE_XFER	        = "ECLXfer";
  public static final String SESSION_TRACE_DS	        = "DataStream";
  public static final String SESSION_TRACE_CONNECTION	= "ECLConnection";
  public static final String SESSION_TRACE_TRANSPORT	= "Transport";
  public static final String SESSION_TRACE_OIA_EVENT	= "ECLOIAEvent";
  public static final String SESSION_TRACE_PS_EVENT	= "ECLPSEvent";
  public static final String SESSION_TRACE_START_EVENT= "ECLStartEvent";
  public static final String SESSION_TRACE_COMM_EVENT = "ECLCommEvent";

  /**
     An Optional property used to enable the PSDebugWindow.
     The window is opened if the value is "ON" or "".
     Example -- "PS_Debugger:ON"
 */

  public static final String SESSION_PS_DEBUGGER   	= "PS_Debugger";

  ///////////////////////////////////////
  // Default Values for the various Session properties
  
 /**
     The default value to be set by the emulator if the requested property
     is not set in the properties supplied to the session.
     For the SESSION_TYPE property the default is
     SESSION_TYPE_DEFAULT = SESSION_TYPE_3270_STR.
 */

  public static final String SESSION_TYPE_DEFAULT     =  SESSION_TYPE_3270_STR;
  
 /**
     The default value to be set by the emulator if the requested property
     is not set in the properties supplied to the session. The default is
     "SESSION_HOST_PORT:23".
 */
  
  public static final String SESSION_3270_HOST_PORT_DEFAULT =  "23";
 /**
     The default value to be set by the emulator if the requested property
     is not set in the properties supplied to the session. The default is
     "SESSION_HOST_PORT:23".
 */

  
  public static final String SESSION_5250_HOST_PORT_DEFAULT =  "23";
   
 /**
     The default value to be set by the emulator if the requested property
     is not set in the properties supplied to the session. The default is
     "SESSION_PS_SIZE:2".
 */

  public static final String SESSION_PS_SIZE_DEFAULT  =  SESSION_PS_24X80_STR;

 /**
     The default value to be set by the emulator if the requested property
     is not set in the properties supplied to the session. The default is
     "SESSION_CODE_PAGE:037".
 */
  
  public static final String SESSION_CODE_PAGE_DEFAULT =  SESSION_CODE_PAGE_US;

 /**
     The default value to be set by the emulator if the requested property
     is not set in the properties supplied to the session. The default is
     "SESSION_SSL:0".
 */
  
  public static final String SESSION_SSL_DEFAULT = SESSION_OFF;

 /**
     The default value to be set by the emulator if the requested property
     is not set in the properties supplied to the session. The default is
     "SESSION_SSL_SERVER_AUTHENTICATION:0".
 */

  public static final String SESSION_SSL_SERVER_AUTHENTICATION_DEFAULT =
                                                       SESSION_OFF;

 
 /**
     The default value to be set by the emulator if the requested property
     is not set in the properties supplied to the session. The default is
     "SESSION_AUTOCONNECT:1".
 */
  
  public static final String SESSION_AUTOCONNECT_DEFAULT =  SESSION_ON;

  /**
   * Integer forms of the SESSION_TYPE_3270_STR ("1") and SESSION_TYPE_5250_STR ("2") string
   * values. Keep the two forms matching if either one changes.
   */
  public static final int SESSION_TYPE_3270           = 1;
  public static final int SESSION_TYPE_5250           = 2;


  ////////////////////////////////////////

  public static final String SESSION_TEST_NWS        = "TEST_NWS";
  
  ////////////////////////////////////////
  
  ECLPS       psObj;
  /**
   * These start out null and are created on the first call to their Get method.
   */
  ECLOIA      oiaObj;
  ECLXfer     xferObj;
  ECLWinMetrics  winObj;

    /**************************************************************************
   * Trace levels (Local to this object)
   **************************************************************************/

  /**
   * A level of 0 means tracing is off for that object. The constructor sets a level from 1 to 9
   * when SESSION_TRACE names the object.
   */
  int  tracePS,traceFieldList, traceWinMetrics, traceField, traceOIA, traceErr;
  int  traceXfer,traceOIAEvent,tracePSEvent,traceCommEvent,traceDataStream;
  int  traceNotImplemented;
  
  ////////////////////////////////////////

  /**
    Creates the session from the given properties and turns on the
    tracing requested by the SESSION_TRACE property. Opens the
    PSDebugWindow if the PS_Debugger property asks for it.
    @param p the list of properties
    @exception ECLErr to signal an error condition.

  */

  public ECLSession( Properties p ) 
    throws ECLErr {
  
    // The superclass constructor must run first, since it is given the same properties and the
    // trace setup below depends on the connection being set up.
    super(p);
   
    /* Start Tracing Stuff */
    
    String tracePar;
    int    start=0,end=0;
    
    Vector v = new Vector();
    
    // With no SESSION_TRACE property the whole parsing block is skipped and every trace level here
    // stays 0, which means off.
    tracePar = p.getProperty (SESSION_TRACE);
    
    if(tracePar!=null){
      
      // Splits the value on single blanks, so "ECLSession ECLPS=2" gives the entries "ECLSession"
      // and "ECLPS=2". Two blanks in a row give an empty entry, which matches no name and is
      // skipped. A trailing blank ends the loop without adding an entry.
      while(start<tracePar.length()){
       
	end = tracePar.indexOf(' ',start);
	
	// With no further blank the rest of the string is the last entry, and start is moved to the
	// end so the loop stops.
	if (end==-1){
	  v.addElement(tracePar.substring(start,tracePar.length()));
	  start=tracePar.length();
	}
	else{
	  v.addElement(tracePar.substring(start,end));
	  start=end+1;
	}
      } 
      
      int size = v.size(),index,specifiedLevel;
      String s=null;

      for(int j=0;j<size;j++) {
	
	s = (String)v.elementAt(j);
	
	// An entry without '=' turns its tracing on at level 1.
	specifiedLevel=1;
	
	// An entry may carry a single-digit level, as in "ECLPS=2"
	index = s.indexOf('=');
      
	if(index != -1){
	  
	  // Only the single character after '=' is read as the level, so "ECLPS=25" gives level 2 and
	  // "ECLPS=7" gives level 7. Without a digit there, as in "ECLPS=", the level stays 1.
	  if(index+1 < s.length() && Character.isDigit(s.charAt(index+1)))
	    specifiedLevel=Integer.parseInt(s.substring(index+1,index+2));
	  // The name part is cut off before the '=' so that the comparisons below see the bare name:
	  // "ECLPS=2" is matched as "ECLPS".
	  s=s.substring(0,index);

	}
	
        
	// The names are compared with String.equals, so case and spelling must match the
	// SESSION_TRACE_ constants exactly. A name that matches none of them is ignored. If a name
	// appears twice, the later entry's level is the one kept.
	if(s.equals(SESSION_TRACE_TRANSPORT)) {
	  // Only the Transport and ECLConnection entries check traceWindow first; when it is null
	  // those two entries have no effect.
	  if(traceWindow!=null){
	    traceBase = true;
	    traceWindow.Transporttrace.setState(true);
	    basetraceLevel=specifiedLevel;
	  }
	}
	else{
	  if(s.equals(SESSION_TRACE_CONNECTION)) {
	    if(traceWindow!=null){
	      traceConn = true;
	      traceWindow.ECLConnectiontrace.setState(true);
	      conntraceLevel=specifiedLevel;
	    }
	  }
	  else {
	    if(s.equals(SESSION_TRACE_PS)) {
	      tracePS = specifiedLevel;
	      traceWindow.ECLPStrace.setState(true);
	    }
	    else {
	      if(s.equals(SESSION_TRACE_OIA)) {
		traceOIA = specifiedLevel;
		traceWindow.ECLOIAtrace.setState(true);
	      }
	      else {
		if(s.equals(SESSION_TRACE_SESSION)) {
		  sessiontraceLevel = specifiedLevel;
		  traceSession = true;
		  traceWindow.ECLSessiontrace.setState(true);
		}
		else {
		  if(s.equals(SESSION_TRACE_FIELDLIST)) {
		    traceFieldList = specifiedLevel;
		    traceWindow.ECLFieldListtrace.setState(true);
		  }
		  else {
		    if(s.equals(SESSION_TRACE_FIELD)) {
		      traceField = specifiedLevel;
		      traceWindow.ECLFieldtrace.setState(true);
		    }
		    else {
		      if(s.equals(SESSION_TRACE_ERR)) {
			traceErr = specifiedLevel;
			traceWindow.ECLErrtrace.setState(true);
		      }
		      else {
			if(s.equals(SESSION_TRACE_XFER)) {
			  traceXfer = specifiedLevel;
			  traceWindow.ECLXfertrace.setState(true);
			}
			else {
			  if(s.equals(SESSION_TRACE_PS_EVENT)) {
			    tracePSEvent = specifiedLevel;
			    traceWindow.ECLPSEventtrace.setState(true);
			  }
			  else {
			    if(s.equals(SESSION_TRACE_OIA_EVENT)) {
			      traceOIAEvent = specifiedLevel;
			      traceWindow.ECLOIAEventtrace.setState(true);
			    }
			    else {
			      if(s.equals(SESSION_TRACE_COMM_EVENT)) {
				traceCommEvent = specifiedLevel;
				traceWindow.ECLCommEventtrace.setState(true);
			      }
			      else {
				
				if(s.equals(SESSION_TRACE_CONNMGR)) {
				  traceConnMgr = specifiedLevel;
				  traceWindow.ECLConnMgrtrace.setState(true);
				}
				else {
				  if(s.equals(SESSION_TRACE_CONNLIST)) {
				    traceConnList = specifiedLevel;
				    traceWindow.ECLConnListtrace.setState(true);
				  }
				  else {
				    if(s.equals(SESSION_TRACE_WINMETRICS)) {
				      traceWinMetrics = specifiedLevel;
				      traceWindow.ECLWinMetricstrace.setState(true);
				    }
				    else {
				      if(s.equals(SESSION_TRACE_START_EVENT)) {
					traceStartEvent = specifiedLevel;
					traceWindow.ECLStartEventtrace.setState(true);
				      }
				      else {
					if(s.equals(SESSION_TRACE_DS)) {
					 
					  // A DataStream entry only records its level; no trace window checkbox is set
					  // for it.
					  traceNotImplemented = specifiedLevel;

					}
				      }
				    }
				  }
				}
			      }
			    }
			  }
			}
		      }  
		    }
		  }
		}
	      }
	    }
	  }
	}
      }
    } 
    
    String psDebugger = p.getProperty(SESSION_PS_DEBUGGER);
    // An empty PS_Debugger value opens the window just as "ON" does.
    if (psDebugger != null && psDebugger.equals("ON") | psDebugger.equals("")) {
      // GetPS creates the session's PS object on first use, so the debugger window is given the
      // same ECLPS instance that later GetPS calls return.
      new PSDebugWindow(GetPS());
    }
	
  }// End of Constructor
  
  ////////////////////////////////////////

  public ECLPS
    GetPS( ) {

    // Entry lines are marked "+" and exit lines "-". Both are written only when an ECLSession
    // entry in SESSION_TRACE set sessiontraceLevel above 0.
    if (sessiontraceLevel>0)
      traceWindow.write("ECLSession +" +this.getClass().getName()+".GetPS()");

    try {
      // The PS object is built once and cached. Later calls return the same instance until dispose
      // clears it.
      if (psObj == null){
        // If the ECLPS constructor throws ECLErr, the error is printed to System.err and psObj
        // stays null, so the next call tries again.
        psObj=new ECLPS(this);
      }
      
    } catch (ECLErr e) { System.err.println(e); }

    if (sessiontraceLevel>0)
      traceWindow.write("ECLSession -" +this.getClass().getName()+".GetPS() --> " + psObj );
       

    return psObj;
  }

  ////////////////////////////////////////

  public ECLOIA
    GetOIA( ) {

    if (sessiontraceLevel>0)
      traceWindow.write("ECLSession +" +this.getClass().getName()+".GetOIA()");

    try {
      // Same lazy creation as GetPS: one ECLOIA per session, retried on the next call if its
      // constructor throws ECLErr.
      if (oiaObj == null){
        oiaObj=new ECLOIA(this);
      }
    } catch (ECLErr e) { System.err.println(e); }
    
    if (sessiontraceLevel>0)
      traceWindow.write("ECLSession -" +this.getClass().getName()+".GetOIA() --> " +oiaObj );

    return oiaObj;
  }

  ////////////////////////////////////////

  public ECLXfer
    GetXfer( ) {

    if (sessiontraceLevel>0) {
      traceWindow.write("ECLSession +" +this.getClass().getName()+".GetXfer()");
      traceWindow.write("ECLSession -" +this.getClass().getName()+".GetXfer() --> null" );
    }

    // This always returns null. xferObj is never assigned a value here.
    return null;
  }

  ////////////////////////////////////////

  public ECLWinMetrics
    GetWinMetrics( ) {

    if (sessiontraceLevel>0)
      traceWindow.write("ECLSession +" +this.getClass().getName()+".GetWinMetrics()");

    try {
      // Same lazy creation as GetPS: one ECLWinMetrics per session, retried on the next call if
      // its constructor throws ECLErr.
      if (winObj == null){
        winObj=new ECLWinMetrics(this);
      }
       
    } catch (ECLErr e) { System.err.println(e); }
        
    if (sessiontraceLevel>0)
      traceWindow.write("ECLSession -" +this.getClass().getName()+".GetWinMetrics() --> " +winObj );

    return winObj;
  }

  ////////////////////////////////////////

  public void
    dispose( ) {

    if (sessiontraceLevel>0)
      traceWindow.write("ECLSession +" +this.getClass().getName()+".dispose()");

    // Dropping these references means the next GetPS, GetOIA or GetWinMetrics call builds a new
    // object rather than returning the old one. No method is called on the old objects here.
    psObj = null;
    oiaObj = null;
    xferObj = null;
    winObj = null;

    if (sessiontraceLevel>0)
      traceWindow.write("ECLSession -" +this.getClass().getName()+".dispose()");
  }

}
