package com.ibm.eNetwork.ECL;

import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Remote access to the window metrics of the emulator
 * to which the session is connected.
 */

public class ECLWinMetrics implements Observer
{

	/**
	 * Each code is sent with ECLWINMETRICS on every request and also picks the error text through
	 * ECLErr.errWINMETRICS, so a value must stay paired with its request. Queries are even and the
	 * matching setter is the next odd number.
	 */
	static final int   GETWINDOWTITLE 		= 0;
	static final int   SETWINDOWTITLE 		= 1;
	static final int   GETXPOS 				= 2;
	static final int   SETXPOS 				= 3;
	static final int   GETYPOS 				= 4;
	static final int   SETYPOS 				= 5;
	static final int   GETWIDTH 			= 6;
	static final int   SETWIDTH 			= 7;
	static final int   GETHEIGHT 			= 8;
	static final int   SETHEIGHT 			= 9;
	static final int   GETWINDOWRECT 		= 10;
	static final int   SETWINDOWRECT 		= 11;
	static final int   ISVISIBLE 			= 12;
	static final int   SETVISIBLE 			= 13;
	static final int   ACTIVE 				= 14;
	static final int   SETACTIVE 			= 15;
	static final int   ISMINIMIZED 			= 16;
	static final int   SETMINIMIZED 		= 17;
	static final int   ISMAXIMIZED 			= 18;
	static final int   SETMAXIMIZED 		= 19;
	static final int   ISRESTORED 			= 20;
	static final int   SETRESTORED 			= 21;


	/**
	 * Read once at construction and sent with every request.
	 */
	private int handle;
	private TraceWindow traceWindow;
	private String traceName;
	/**
	 * Starts false; the constructor and update() set it for this class's own trace.
	 */
	private boolean trace = false;
	/**
	 * Stays 0 unless a trace window exists, so the trace writes below never run while traceWindow
	 * is null.
	 */
	private int traceLevel;
	private ECLSession session;


	/**
	 * Registers with the shared trace window only when one exists. Tracing starts at once when the
	 * session carries a nonzero traceWinMetrics level.
	 */
	protected ECLWinMetrics( ECLSession s) throws ECLErr
	{
		session = s;
		handle = session.GetHandle();
		if ( ECLBase.traceWindow != null ) {
			traceWindow = ECLBase.traceWindow;
			traceWindow.addObserver(this);
			if ( session.traceWinMetrics != 0 ) {
				this.traceName = "ECLWinMetrics [ "+session.GetName()+" ] ";
				trace = true;
				traceWindow.ECLWinMetricstrace.setState(true);
				traceLevel = session.traceWinMetrics;
		  	}
		}
	}


	//************************************************************************
    /**
     *  Get the title of the emulator window.<BR>
     *
     *  @return the title of the emulator window
     */

	public String GetWindowTitle()
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".GetWindowTitle()");
		}
		// Stays null if the request fails, because the error is printed rather than thrown.
		String title = null;
		try
		{
			// The send and the receive share one socket, and freeSocket in finally releases it
			// even after an error.
			session.sendToEmulator( ECLConstants.ECLWINMETRICS,GETWINDOWTITLE,handle);
			title = session.receiveStringFromEmulator();
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(GETWINDOWTITLE),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".GetWindowTitle() --> "+title);
		}
		return title;		
	}


	//************************************************************************
    /**
     *  Set the title of the emulator window.<BR>
     *
     *  @param newTitle The name of the caption at the top of the emulator window.
     */

	public void SetWindowTitle(String newTitle)
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".GetWindowTitle( "+newTitle+" )");
		}
		try
		{
			// The title goes before the handle here, while the int and boolean setters send the
			// handle first.
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,SETWINDOWTITLE,newTitle,handle);
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(SETWINDOWTITLE),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".GetWindowTitle()");
		}
	}



	//************************************************************************
    /**
     *  Get the x-value for the location of the emulator window
	 *  on the Java virtual screen.<BR>
     *
     *  @return the x-value for the location of the emulator window
     */

	public int GetXpos()
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".GetXpos()");
		}
		// Returned unchanged when the request fails, so -1 comes back both on failure and for a
		// real -1.
		int val = -1;
		try
		{
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,GETXPOS,handle);
			val = session.receiveIntFromEmulator();
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(GETXPOS),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".GetXpos() --> "+val);
		}
		return val;
	}


	//************************************************************************
    /**
     *  Set the x-value for the location of the emulator window
	 *  on the Java virtual screen.<BR>
     *
     *  @param x The x-value for the location of the emulator window.
     */

	public void SetXpos(int x)
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".SetXpos( "+x+" )");
		}
		try
		{
			// The handle goes first, then the value.
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,SETXPOS,handle,x);
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(SETXPOS),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".SetXpos()");
		}
	}



	//************************************************************************
    /**
     *  Get the y-value for the location of the emulator window
	 *  on the Java virtual screen.<BR>
     *
	 *  @return the y-value for the location of the emulator window
     */

	public int GetYpos()
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".GetYpos()");
		}
		int val = -1;
		try
		{
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,GETYPOS,handle);
			val = session.receiveIntFromEmulator();
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(GETYPOS),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".GetYpos() --> "+val);
		}
		return val;
	}


	//************************************************************************
    /**
     *  Set the y-value for the location of the emulator window
	 *  on the Java virtual screen.<BR>
     *
     *  @param y the y-value for the location of the emulator window.
     */

	public void SetYpos(int y)
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".SetYpos( "+y+" )");
		}
		try
		{
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,SETYPOS,handle,y);
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(SETYPOS),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".SetYpos()");
		}
	}


	//************************************************************************
    /**
     *  Get the width of the emulator window.<BR>
     *
     *  @return the width of the emulator window
     */

	public int GetWidth()
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".GetWidth()");
		}
		int val = -1;
		try
		{
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,GETWIDTH,handle);
			val = session.receiveIntFromEmulator();
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(GETWIDTH),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".GetWidth() --> "+val);
		}
		return val;
	}


	//************************************************************************
    /**
     *  Set the width of the emulator window.<BR>
     *
     *  @param width the width of the emulator window.
     */

	public void SetWidth(int width)
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".SetWidth( "+width+" )");
		}
		try
		{
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,SETWIDTH,handle,width);
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(SETWIDTH),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".SetWidth()");
		}
	}



	//************************************************************************
    /**
     *  Get the height of the emulator window.<BR>
     *
     *  @return the height of the emulator window
     */

	public int GetHeight()
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".GetHeight()");
		}
		int val = -1;
		try
		{
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,GETHEIGHT,handle);
			val = session.receiveIntFromEmulator();
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(GETHEIGHT),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".GetHeight() --> "+val);
		}
		return val;
	}


	//************************************************************************
    /**
     *  Set the height of the emulator window.<BR>
     *
     *  @param height the height of the emulator window.
     */

	public void SetHeight(int height)
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".SetHeight( "+height+" )");
		}
		try
		{
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,SETHEIGHT,handle,height);
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(SETHEIGHT),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".SetHeight()");
		}
	}


	//************************************************************************
     /**
     *  Get the rectangle defining the emulator window's position and extents.<BR>
     *
     *  @param rec the rectangle in which to store the information.
     */

	public void GetWindowRect(Rectangle rec)
	{
		// rec must not be null because it is filled in place. On failure, fields read before the
		// error keep their new values and the rest keep their old ones.
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".GetWindowRect( Rectangle ");
		}
		try
		{
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,GETWINDOWRECT,handle);
			// The reply holds four ints in the order x, y, width and height, and they must be read
			// in that order.
			rec.x = session.receiveIntFromEmulator();
			rec.y = session.receiveIntFromEmulator();
			rec.width = session.receiveIntFromEmulator();
			rec.height = session.receiveIntFromEmulator();
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(GETWINDOWRECT),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".GetWindowRect( "+rec.toString()+" )");
		}

	}


	//************************************************************************
     /**
     *  Set the rectangle defining the emulator window's position and extents.<BR>
     *
     *  @param left the left edge of the emulator window.
     *  @param top the top edge of the emulator window.
     *  @param right the right edge of the emulator window.
     *  @param bottom the bottom edge of the emulator window.
     */

	public void SetWindowRect(int left, int top, int right, int bottom)
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".SetWindowTitle( "+left+", "+top+", "+right+", "+bottom+" )" );
		}
		try
		{
			// The handle leads, followed by edges rather than width and height. To reapply a
			// Rectangle from GetWindowRect, pass x, y, x+width and y+height: x=10, y=20, width=300
			// and height=200 give 10, 20, 310, 220.
			int[] points = {handle,left,top,right,bottom};
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,SETWINDOWRECT,points );
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(SETWINDOWRECT),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".SetWindowTitle()");
		}
	}


	//************************************************************************
    /**
     *  Is the emulator window visible?<BR>
     *
     *  @return true if the emulator window is visible, false otherwise
     */

	public boolean IsVisible()
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".IsVisible()");
		}
		// This query and the other boolean queries return false on failure, so a failed query
		// reads the same as a false answer.
		boolean val = false;
		try
		{
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,ISVISIBLE,handle);
			val = session.receiveBooleanFromEmulator();
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(ISVISIBLE),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".IsVisible() --> "+val);
		}
		return val;
	}


	//************************************************************************
     /**
     *  Set the emulator's window to be visible or not.<BR>
     *
     *  @param setFlag Should the emulator window be visible or not
     */

	public void SetVisible(boolean setFlag)
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".SetVisible( "+setFlag+" )");
		}
		try
		{
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,SETVISIBLE,handle,setFlag);
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(SETVISIBLE),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".SetVisible()");
		}
	}


	//************************************************************************
    /**
     *  Is the emulator window active?<BR>
     *
     *  @return true if the emulator window is active, false otherwise
     */

	public boolean Active()
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".Active()");
		}
		boolean val = false;
		try
		{
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,ACTIVE,handle);
			val = session.receiveBooleanFromEmulator();
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(ACTIVE),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".Active() --> "+val);
		}
		return val;
	}


	//************************************************************************
     /**
     *  Set the emulator's window to be active or not.<BR>
     *
     *  @param setFlag Should the emulator window be active or not
     */

	public void SetActive(boolean setFlag)
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".SetActive( "+setFlag+" )");
		}
		try
		{
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,SETACTIVE,handle,setFlag);
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(SETACTIVE),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".SetActive()");
		}
	}


	//************************************************************************
    /**
     *  Is the emulator window minimized?<BR>
     *
     *  @return true if the emulator window is minimized, false otherwise
     */

	public boolean IsMinimized()
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".IsMinimized()");
		}
		boolean val = false;
		try
		{
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,ISMINIMIZED,handle);
			val = session.receiveBooleanFromEmulator();
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(ISMINIMIZED),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".IsMinimized() --> "+val);
		}
		return val;
	}


	//************************************************************************
     /**
     *  Set an emulator's window to be minimized.<BR>
     */

	public void SetMinimized()
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".GetMinimized()");
		}
		try
		{
			// No value is sent, so the request code alone selects the state.
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,SETMINIMIZED,handle);
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(SETMINIMIZED),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".SetMinimized()");
		}
	}


	//************************************************************************
    /**
     *  Is the emulator window maximized?<BR>
     *
     *  @return true if the emulator window is maximized, false otherwise
     */

	public boolean IsMaximized()
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".IsMaximized()");
		}
		boolean val = false;
		try
		{
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,ISMAXIMIZED,handle);
			val = session.receiveBooleanFromEmulator();
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(ISMAXIMIZED),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".IsMaximized() --> "+val);
		}
		return val;
	}


	//************************************************************************
     /**
     *  Set the emulator window to be maximized.<BR>
     */

	public void SetMaximized()
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".SetMaximized()");
		}
		try
		{
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,SETMAXIMIZED,handle);
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(SETMAXIMIZED),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".SetMaximized()");
		}
	}


	//************************************************************************
    /**
     *  Is the emulator window restored?<BR>
     *
     *  @return true if the emulator window is restored, false otherwise
     */

	public boolean IsRestored()
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".IsRestored()");
		}
		boolean val = false;
		try
		{
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,ISRESTORED,handle);
			val = session.receiveBooleanFromEmulator();
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(ISRESTORED),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".IsResotred() --> "+val);
		}
		return val;
	}


	//************************************************************************
     /**
     *  Set the emulator window to be restored.<BR>
     */

	public void SetRestored()
	{
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"+"+this.getClass().getName()+".SetRestored()");
		}
		try
		{
			session.sendToEmulator(ECLConstants.ECLWINMETRICS,SETRESTORED,handle);
		}
		catch (ECLErr e)
		{
			System.err.println(new ECLErr(ECLErr.errWINMETRICS(SETRESTORED),ECLErr.NULL_PARM,e.toString()));
		}
		finally
			{ session.freeSocket(); }
		if ( traceLevel > 0 ) {
			traceWindow.write(traceName+"-"+this.getClass().getName()+".SetRestored()");
		}
	}


  /**
	 * This method is the update loop for the Observer->Observable model.
	 * It is called when the observed trace window calls notifyObservers().  It
	 * takes an Object that must then be cast into a Vector in order to parse
	 * the individual objects.
	 */
		public void update(Observable o, Object arg)
		{
			boolean traceThisClass;  //is this the class that should be traced???

			// arg must be a Vector, or the cast throws. A String at index 0 names the class to
			// trace, with an Integer level at index 1 and a Boolean on/off flag at index 2. An
			// Integer at index 0 is a bare level change.
			Vector parse = (Vector)arg;  //set the arg passed in to the vector

			if (parse.elementAt(0) instanceof String)
			{
				String classToTrace = (String)parse.elementAt(0);

				// Only an exact match with the unqualified class name starts or stops tracing
				// here, and it decides whether a bare level change below is applied.
				traceThisClass = classToTrace.equals("ECLWinMetrics");

				if (traceThisClass)
				{
					trace = ((Boolean)parse.elementAt(2)).booleanValue();
					if (trace)
					{
						// The trace name is rebuilt here so that it picks up the session's current
						// name.
						traceLevel = ((Integer)parse.elementAt(1)).intValue();
						traceName = "ECLWinMetrics [ "+session.GetName()+" ] ";
						traceWindow.write("Beginning trace for "+this.getClass().getName()+".");
					}
					else
					{
						traceWindow.write("Ending trace for "+this.getClass().getName()+".");
						traceLevel = 0;
					}
				}
			}
			else if (parse.elementAt(0) instanceof Integer)
			{
				// A bare level is applied only while this class's trace is on.
				if (trace)
				{
					traceLevel = ((Integer)parse.elementAt(0)).intValue();
				}
			}
		}



}
