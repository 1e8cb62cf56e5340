package com.ibm.eNetwork.ECL;

import java.lang.reflect.Method;
import java.util.Properties;

/**
 * This class opens an ECLSession for the given host session and
 * passes it to the init() method of the given java class.
 */

public class ECLWrapper
{
	String className;
	String sessionName;

	public static void main( String[] args)
   {
  	// Needs a class name plus two more words. On fewer, it prints the usage line and exits with
  	// status 0.
  	if ( args.length < 3 )
		{
      		System.err.println("Need to pass in java class name that implements the ECLAppletInterface ---> java com.ibm.eNetwork.ECL.ECLWrapper Sample35 npt 1 ");
      		System.exit(0);
 		}
		new ECLWrapper(args);
	}


	public ECLWrapper( String parms[] )
	{
	
		className = parms[0];
		// The second and third arguments are joined with one space, so the usage example yields
		// SESSION_HOST "npt 1".
		sessionName = parms[1]+" "+parms[2];		
		Class cl = getClass();
		if ( cl == null )
		{
			System.err.println("Could not load class");
			return;
		}
		
		//Load the class
		try
		{
			// The class needs a public no-argument constructor and a public init(ECLSession)
			// method. Any failure is printed, not thrown.
			Class eclApp = Class.forName(className);
			Object obj = eclApp.newInstance();
			
			Properties p = new Properties();
			try
			{
				p.put("SESSION_HOST",sessionName);
				//create new session
				ECLSession session = new ECLSession(p);
				//pass session to init method of class
				Class[] parameterTypes = new Class[1];
				parameterTypes[0] = ECLSession.class;
				Method init = eclApp.getMethod("init",parameterTypes);
				Object[] args = new Object[1];
				args[0] = session;
				init.invoke(obj,args);
			}			
			catch ( ECLErr err )
			{
				System.err.println(err.toString());
			}
		}
		catch ( Exception e )
		{
			System.err.println(e.toString());
		}

	}


}
