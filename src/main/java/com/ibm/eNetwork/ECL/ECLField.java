package com.ibm.eNetwork.ECL;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * One field of a presentation space, holding the field's position, decoded attribute flags and a
 * copy of its planes taken when it was built. It observes the trace window to switch its tracing
 * on and off.
 */
public class ECLField implements ECLConstants, Observer {

    /*
    * 3270 character attributes
    */

    public final static short EXT_ATTR_3270_UNDERLINE = ( short ) 0xC0;
    public final static short EXT_ATTR_3270_REVERSE   = ( short ) 0x80;
    public final static short EXT_ATTR_3270_BLINK     = ( short ) 0x40;

    /*
    * 5250 character attributes
    */

    public final static short EXT_ATTR_5250_REVERSE        = ( short ) 0x80;
    public final static short EXT_ATTR_5250_UNDERLINE      = ( short ) 0x40;
    public final static short EXT_ATTR_5250_BLINK          = ( short ) 0x20;
    public final static short EXT_ATTR_5250_COLUMN_SEP    = ( short ) 0x10;

    /** 5250 attribute listing
    * Attribute Byte (bits)
    * 0 Modified
    * 4 bright
    * 5 protected
    * 6 display
    */

    public final static short ATTR_5250_DISPLAY  = ( short ) 0x40;
    public final static short ATTR_5250_PROTECTED  = ( short ) 0x20;
    public final static short ATTR_5250_BRIGHT = ( short ) 0x10;
    /**
     * These shift codes occupy bits 0x0E; ATTR_5250_ALPHANUM is zero, so ORing it sets no bits.
     */
    public final static short ATTR_5250_ALPHANUM_MASK = ( short ) 0x0E;
    public final static short ATTR_5250_ALPHANUM = ( short ) 0x00;
    public final static short ATTR_5250_ALPHA_ONLY = ( short ) 0x02;
    public final static short ATTR_5250_NUM_SHIFT = ( short ) 0x04;
    public final static short ATTR_5250_NUM_PLUS = ( short ) 0x06;
    public final static short ATTR_5250_NUM_ONLY = ( short ) 0x0A;
    public final static short ATTR_5250_MAG_STRIPE = ( short ) 0x0C;
    public final static short ATTR_5250_NUM_SIGNED = ( short ) 0x0E;
    public final static short ATTR_5250_MODIFIED  = ( short ) 0x01;

    /**
     * startPos and endPos are 1-based, inclusive screen positions; the row and column values are
     * stored exactly as passed in.
     */
    int startPos;
    int startRow;
    int position;
    int startCol;
    int endPos;
    int endRow;
    int endCol;
    int length;
    private String text;
    boolean modified;
    boolean isprotected;
    boolean numeric;
    boolean highIntensity;
    boolean penDetectable;
    boolean display;
    private byte field_shift;
    byte attribute;
    // hold the field attribute constant
    private short fieldAttr;
    private String textStr;
    private String extFieldStr;
    private String colorStr;
    private String dbcsStr;
    private String gridStr;
    private ECLPS ps;
    private ECLSession session;
    protected static TraceWindow traceWindow;
    protected static String traceName;
    protected static boolean trace;
    protected static int traceLevel;
    protected static boolean registered;

    protected ECLField(ECLSession sess, ECLPS ps, int sp, int ep, boolean dis,
                       boolean pro, boolean intensity, byte fs,  byte attr,
                       boolean mod , int len, int sr , int sc, int er, int ec) {

        this.session = sess;

        this.ps = ps;

        this.startPos = sp;

        this.endPos = ep;

        this.display = dis;

        this.isprotected = pro;

        this.highIntensity = intensity;

        this.field_shift = fs;

        this.attribute = attr;

        this.modified = mod;

        this.length = len;

        this.startRow = sr;

        this.startCol = sc;

        this.endRow = er;

        this.endCol = ec;

        // populate the field attribute byte (conntype 1 = 3270, 2 = 5250)
        if(this.ps.conntype == ECLSession.SESSION_TYPE_3270) {

            // initialize the field attr with the field bit on
            this.fieldAttr = EXT_ATTR_3270_UNDERLINE;

            // get the raw attr
            this.fieldAttr |= (this.attribute&0x00FF);

            // In 3270 the field is numeric if attribute bit 0x10 is set; otherwise both low
            // field_shift bits (0x3) also mark it numeric.
            if ( ( attribute&0x10 ) != 0 ) {
                this.numeric = true;
            } else {
                if ( ( field_shift&0x3 ) == 0x3 )
                    this.numeric = true;
            }

        }
        else if(this.ps.conntype == ECLSession.SESSION_TYPE_5250) {


            // initialize the field attr with the field bit on
            this.fieldAttr = EXT_ATTR_5250_REVERSE;

            // The 5250 attribute is built from the decoded flags rather than the raw attribute
            // byte. The shift is compared as a whole value, as ECLConstants defines it, so exactly
            // one code lands inside ATTR_5250_ALPHANUM_MASK: field_shift 0x3 gives 0x0A.
            if(this.display)
                this.fieldAttr |= ATTR_5250_DISPLAY;

            if(this.isprotected)
                this.fieldAttr |= ATTR_5250_PROTECTED;

            if(this.highIntensity)
                this.fieldAttr |= ATTR_5250_BRIGHT;

            if(this.modified)
                this.fieldAttr |= ATTR_5250_MODIFIED;


            if ( ( field_shift&0x7 ) == NumericOnly )
                this.fieldAttr |= ATTR_5250_NUM_ONLY;

            if ( ( field_shift&0x7 ) == FeatureIO )
                this.fieldAttr |= ATTR_5250_MAG_STRIPE;

            if ( ( field_shift&0x7 ) == AlphaOnly )
                    this.fieldAttr |= ATTR_5250_ALPHA_ONLY;

            if ( ( field_shift&0x7 ) == NumericShift )
                this.fieldAttr |= ATTR_5250_NUM_SHIFT;

            if ( ( this.field_shift & 0x00 ) == 0 )
                this.fieldAttr |= ATTR_5250_ALPHANUM;

            if( ( field_shift & 0x7 ) == SignedNumeric )
                this.fieldAttr |= ATTR_5250_NUM_SIGNED;

            // As in 3270, both low field_shift bits mark the field numeric.
            if ( ( field_shift&0x3 ) == 0x3 )
                this.numeric = true;
        }

        // The planes are copied once, here, so GetScreen returns the screen as it was when this
        // field was built. A zero or negative length leaves every copy empty.
        if ( this.length > 0 ) {

            // Positions are 1-based and endPos is inclusive, so startPos 5 and endPos 12 take
            // indexes 4 to 11, which is 8 characters. startPos must be at least 1 and endPos no
            // more than the plane length, or substring throws StringIndexOutOfBoundsException.
            this.textStr = ps.pSpacePlane.substring( this.startPos - 1, this.endPos );
            this.extFieldStr = ps.charAttrPlane.substring( this.startPos - 1, this.endPos );
            this.colorStr = ps.colorInfoPlane.substring( this.startPos - 1, this.endPos );
            this.dbcsStr = ps.dbcsInfoPlane.substring( this.startPos - 1, this.endPos );
            this.gridStr = ps.gridPlane.substring( this.startPos - 1, this.endPos );

        } else {

            this.textStr = "";
            this.extFieldStr = "";
            this.colorStr = "";
            this.dbcsStr = "";
            this.gridStr = "";

        }

        // register this instance as an observer
        if ( ( ECLBase.traceWindow != null ) ) {

            // registered, traceWindow, trace, traceName and traceLevel are static, so only the
            // first field built while a trace window exists is added as an observer, and its
            // updates switch tracing for every ECLField at once.
            if ( !registered ) {
                traceWindow = ECLBase.traceWindow;
                traceWindow.addObserver( this );
                registered = true;

            }

            // if this property is set trace each object
            if ( this.session.traceField != 0 ) {

                // Because traceName is static, the most recently built field with tracing on sets
                // the session name shown in every field's trace lines.
                this.traceName = "ECLField [ " + this.session.GetName() + " ] ";
                this.trace = true;
                // This turns on the trace window's ECLField switch to match the session's
                // traceField setting.
                ECLField.traceWindow.ECLFieldtrace.setState( true );
                this.traceLevel = 1;

            }

        }

    }

    /**
     * get the start position of the field
     * @return the start position of the field
     */
    public int GetStart() {

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "+" + getClass().getName() + ".GetStart()" );
            ECLField.traceWindow.write( this.traceName + "-" + getClass().getName() + ".GetStart() --> " + this.startPos );

        }

        return this.startPos;

    }

    /**
     * get the start row position of the field
     * @return the start row of the field
     */
    public int GetStartRow() {

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "+" + getClass().getName() + ".GetStartRow()" );
            ECLField.traceWindow.write( this.traceName + "-" + getClass().getName() + ".GetStartRow() --> " + this.startRow );

        }

        return this.startRow;


    }
    /**
     * get the start col position of the field
     * @return the start column of the field
     */
    public int GetStartCol() {

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "+" + getClass().getName() + ".GetStartCol()" );
            ECLField.traceWindow.write( this.traceName + "-" + getClass().getName() + ".GetStartCol() --> " + this.startCol );

        }

        return this.startCol;


    }
    /**
     * get the end postion of the field
     * @return the end position of the field
     */
    public int GetEnd() {

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "+" + getClass().getName() + ".GetEnd()" );
            ECLField.traceWindow.write( this.traceName + "-" + getClass().getName() + ".GetEnd() --> " + this.endPos );

        }

        return this.endPos;

    }

    /**
     * get the end row postion of the field
     * @return the end row of the field
     */
    public int GetEndRow() {

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "+" + getClass().getName() + ".GetEndRow()" );
            ECLField.traceWindow.write( this.traceName + "-" + getClass().getName() + ".GetEndRow() --> " + this.endRow );

        }

        return this.endRow;

    }

    /**
     * get the end col postion of the field
     * @return the end column of the field
     */
    public int GetEndCol() {

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "+" + getClass().getName() + ".GetEndCol()" );
            ECLField.traceWindow.write( this.traceName + "-" + getClass().getName() + ".GetEndCol() --> " + this.endCol );

        }

        return this.endCol;

    }

    /**
     * get the length of the field
     * @return the length of the field
     */
    final public int GetLength() {

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "+" + getClass().getName() + ".GetLength()" );
            ECLField.traceWindow.write( this.traceName + "-" + getClass().getName() + ".GetLength() --> " + this.length );

        }

        return this.length;

    }

    /**
     * get the field string
     * @param buffer the array of characters to store the string
     * @param buflength the length of the buffer
     * @param plane the plane Id for the string information,
     * <ul>
     *      <li> 1  - TEXT_PLANE </li>
     *  <li>     2  - COLOR_PLANE </li>
     *      <li> 4  - DBCS_PLANE </li>
     *      <li>    8  - GRID_PLANE </li>
     *      <li>    32 - EXFIELD_PLANE </li>
     * </ul>
     * @return the length of the string
     * @exception ECLErr a failure return from calling the host
     */
    public int GetScreen( char[] buffer, int buflength, int plane ) throws ECLErr {

        if ( this.trace ) {
            // The buffer is printed before it is filled, so this line shows its earlier contents.
            ECLField.traceWindow.write( this.traceName + "+" + getClass().getName() + ".GetScreen( " + String.valueOf( buffer ) + ", " + buflength + ", " + plane + " )" );
        }

        // At most min(field length, buflength) characters are copied, and the buffer must hold at
        // least that many. For a field of length 8 and buflength 5, five characters are copied and
        // 5 is returned.
        int len = Math.min( this.length, buflength );

        // Plane ids follow the list in the Javadoc. Any other id leaves the buffer untouched but
        // still returns len.
        switch ( plane ) {

            case TEXT_PLANE:
                this.textStr.getChars( 0, len, buffer, 0 );
                break;

            case COLOR_PLANE:
                this.colorStr.getChars( 0, len, buffer, 0 );
                break;

            case DBCS_PLANE:
                this.dbcsStr.getChars( 0, len, buffer, 0 );
                break;

            case GRID_PLANE:
                this.gridStr.getChars( 0, len, buffer, 0 );
                break;

            case EXFIELD_PLANE:
                this.extFieldStr.getChars( 0, len, buffer, 0 );
                break;

        }

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "-" + getClass().getName() + ".GetScreen() --> " + len );

        }

        return len;

    }

    /**
     * get the string from the presentation space
     * @param buffer the array of characters to store the string
     * @param length the length of the buffer
     * @exception ECLErr a failure return from calling the host
     * @return the value returned by the presentation space
     */
    public synchronized int GetString( char[] buffer, int length ) throws ECLErr {

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "+" + getClass().getName() + ".GetString( " + String.valueOf( buffer ) + ", " + length + " )" );
        }

        // This reads through the presentation space, not the snapshot held by this field.
        int val = this.ps.GetString( buffer, length );

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "-" + getClass().getName() + ".GetString() --> " + val );

        }

        return val;
    }

    /**
     * set the text for the field
     * @param text the string to send to the host
     * @exception com.ibm.eNetwork.ECL.ECLErr a failure occurred sending to the host
     */
    public void SetText( String text ) throws ECLErr {

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "+" + getClass().getName() + ".SetText( " + text + " )" );
        }

        String sendText = null;

        // Text longer than the field is cut to the field length. With length 8, "ABCDEFGHIJ" is
        // sent as "ABCDEFGH". A null text throws NullPointerException.
        if ( text.length() > this.GetLength() ) {
            sendText = text.substring( 0, this.GetLength() );

        } else {

            sendText = text;

        }

        this.ps.SetText( sendText , this.startPos );

        // The erase key is sent after the text, which leaves the cursor behind it, so a shorter
        // value does not leave the old field contents behind it.
        if ( text.length() < this.GetLength() )
            this.ps.SendKeys( ERASEEOF_STR );

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "-" + getClass().getName() + ".SetText()" );

        }

    }

    /**
     * set the text for the field
     * @param text the string to send to the host
     * @exception com.ibm.eNetwork.ECL.ECLErr a failure occurred sending to the host
     */
    public void SetString( String text ) throws ECLErr {

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "+" + getClass().getName() + ".SetString( " + text + " )" );
        }

        String sendText = null;

        if ( text.length() < this.GetLength() ) {
            sendText = text;

        } else {

            // As in SetText, text longer than the field is cut to the field length before it is
            // written at startPos.
            if ( text.length() > this.GetLength() )
                sendText = text.substring( 0, this.GetLength() );
            else
                sendText = text;

        }

        this.ps.SetString( sendText, this.startPos );

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "-" + getClass().getName() + ".SetText()" );

        }

    }

    /*
    * Are We Modified ???
    */

    final public boolean IsModified() {

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "+" + getClass().getName() + ".IsModified()" );
            ECLField.traceWindow.write( this.traceName + "-" + getClass().getName() + ".IsModified() --> " + this.modified );

        }

        return this.modified;

    }

    final public boolean IsProtected() {

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "+" + getClass().getName() + ".IsProtected()" );
            ECLField.traceWindow.write( this.traceName + "-" + getClass().getName() + ".IsProtected() --> " + this.isprotected );

        }

        return this.isprotected;

    }

    /*
    * Are we numeric only?
    */
    public boolean IsNumeric() {

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "+" + getClass().getName() + ".IsNumeric()" );
        }

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "-" + getClass().getName() + ".IsNumeric() --> " + this.numeric );

        }

        return this.numeric;

    }

    /*
    * Are we high intensity ?
    */
    public boolean IsHighIntensity() {

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "+" + getClass().getName() + ".IsHighIntensity()" );
            ECLField.traceWindow.write( this.traceName + "-" + getClass().getName() + ".IsHighIntensity() --> " + this.highIntensity );

        }

        return this.highIntensity;

    }

    /*
    * Are we a Hot Spot (Pen Select) ?
    */

    final public boolean IsPenDetectable() {

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "+" + getClass().getName() + ".IsPenDetectable()" );
        }

        if ( this.ps.conntype == ECLSession.SESSION_TYPE_3270 ) {

            // Only 3270 fields are checked: the field is pen-detectable when attribute bits 0xC
            // equal 0x8 or 0x4. Once set to true, the flag is never cleared here; other connection
            // types return the stored value unchanged.
            if ( ( ( ( attribute&0xC ) == 0x8 ) ) | ( ( ( attribute&0xC ) == 0x4 ) ) ) {
                this.penDetectable = true;
            }

        }

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "-" + getClass().getName() + ".IsPenDetectable() --> " + this.penDetectable );

        }

        return this.penDetectable;

    }

    final public boolean IsDisplay() {

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "+" + getClass().getName() + ".IsDisplay()" );
            ECLField.traceWindow.write( this.traceName + "-" + getClass().getName() + ".IsDisplay() --> " + this.display );

        }

        return this.display;

    }

    short getEmulatorAttribute() {

        // The byte is sign-extended, unlike fieldAttr, which masks it with 0xFF; a raw byte of
        // 0xF0 is returned here as 0xFFF0.
        return this.attribute;

    }

    /**
     * get the extended field attribute
     * @return the attribute of the field
     */
    public final short GetAttribute() {

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "+" + getClass().getName() + ".IsGetAttribute()" );

        }

        if ( this.trace ) {
            ECLField.traceWindow.write( this.traceName + "-" + getClass().getName() + ".IsGetAttribute() --> " + this.fieldAttr );

        }

        // In 3270 this is 0xC0 ORed with the unsigned raw byte, so attribute 0x30 gives 0xF0. It
        // stays 0 when conntype is neither 1 nor 2.
        return this.fieldAttr;

    }

    /**
     * this class is an oberver on the TraceWindow
     * This method is called if tracing is enable/disabled
     * or is the trace level is changed
     * @param o Observable Source (ECLTraceComboEvent or ECLTraceButtonEvent
     * @param arg Object arg
     * @see ECLTraceButtonEvent ECLTraceComboEvent
     */
    public void update( Observable o, Object arg ) {

        // arg must be a Vector in one of two shapes: [class name String, Integer level, Boolean
        // on/off] or [Integer level]. Any other argument type throws ClassCastException.
        Vector parse = ( Vector ) arg;

        if ( parse.elementAt( 0 ) instanceof String ) {

            String classToTrace = ( String ) parse.elementAt( 0 );

            if ( classToTrace.equals( "ECLField" ) ) {

                this.trace = ( ( Boolean )parse.elementAt( 2 ) ).booleanValue();

                if ( this.trace ) {
                    this.traceLevel = ( ( Integer ) parse.elementAt( 1 ) ).intValue();

                    this.traceName = "ECLField [ " + this.session.GetName() + " ] ";

                    traceWindow.write( "Beginning trace for " + this.getClass().getName() + "." );

                } else {
                    traceWindow.write( "Ending trace for " + this.getClass().getName() + "." );

                }

            }

        } else {

            // A level-only update is ignored while tracing is off, so the level takes effect only
            // after tracing has been turned on.
            if ( parse.elementAt( 0 ) instanceof Integer )
                if ( this.trace )
                    this.traceLevel = ( ( Integer ) parse.elementAt( 0 ) ).intValue();

        }

    }

}
