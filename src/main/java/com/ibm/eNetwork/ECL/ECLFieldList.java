package com.ibm.eNetwork.ECL;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * ECLFieldList provides information about fields in a presentation
 * space, with methods that help you identify and manipulate
 * these fields.
 */

public class ECLFieldList extends Vector implements ECLConstants, Observer
{

  public static final short EXT_BLINK     = 2;

  public static final short EXT_REVERSE   = 3;

  public static final short EXT_UNDERLN   = 4;

  public static final short EXT_COL_SEP   = 6;

  public static final short DB_MIX        = 0;

  public static final short DB_SOSI_EXIST = 0;

  public static final short DB_CA_EXIST   = 0;

  public static final short DBATTR_DEFAULT= 0;

  public static final short DBATTR_ONLY   = 0;

  public static final short DBATTR_EITHER = 0;

  public static final short DBATTR_OPEN   = 0;

  public static final short DBATTR_PURE   = 0;

  public static final short DB_DBCS       = 0;

  public static final short DB_DB1        = 0;

  public static final short DB_SO         = 0;

  public static final short DB_SI         = 0;

  public static final short DB_DEAD       = 0;

  public static final short DB_DBHIGH     = 0;

  public static final short DB_CLEAR      = 0;

  public static final short EBC_SO        = 0;

  public static final short EBC_SI        = 0;

  public static final short EXT_G_LEFT    = 0;

  public static final short EXT_G_OVER    = 0;

  public static final short EXT_G_RIGHT   = 0;

  public static final short EXT_G_UNDER   = 0;

  public static final short EXT_D_LEFT    = 0;

  public static final short EXT_D_OVER    = 0;

  public static final short EXT_D_RIGHT   = 0;

  public static final short EXT_D_UNDER   = 0;

  public static final short EXT_G_ALL     = 0;

  public static final short EXT_D_BOTH    = 0;


  /**
   * The class values are distinct powers of two, but matchCriteria compares with equality, so only
   * one class can be requested per call.
   */
  public static final int   ALL_FIELDS             = 0;

  public static final int   MODIFIED_FIELD         = 1;

  public static final int   ALPHANUM_FIELD         = 2;

  public static final int   HILIGHT_FIELD          = 16;

  public static final int   PROTECTED_FIELD        = 32;

  public static final int   DISPLAYABLE_FIELD      = 64;

  public static final int   PENDETECTABLE_FIELD    = 128;

  public static final int   UNMODIFIED_FIELD       = 256;

  public static final int   NUMERIC_FIELD          = 512;

  public static final int   LOLIGHT_FIELD          = 4096;

  public static final int   UNPROTECTED_FIELD      = 8192;

  public static final int   NON_DISPLAYABLE_FIELD  = 16384;

  public static final int   NON_PENDETECTABLE_FIELD= 32768;


  public static final short DUP_CHAR       = 0;

  public static final short FIELD_MARK     = 0;


/*
*    Field list commands sent to the emulator
*/

  static final int          GETFIELDS      = 1;

  static final int          GETFIELDCOUNT  = 2;

  static final int          FINDFIELD      = 3;

  static final int          REFRESH        = 4;

 private ECLPS ps; 

 private ECLSession	session;

 private int	psSize;

 private int    fieldCount;

 private String charAttrPlane;

 private int    handle;

/** 
 * Tracing stuff
 */
 protected static TraceWindow	traceWindow;

 protected static String		traceName;

 protected static boolean		trace        = false;

 protected static int	        traceLevel;

 protected static boolean		registered   = false;

 private static final int	MAXNUMFIELDS = 256;
 

  /**
   * This is the constructor that is used internally by
   * ECLFieldList.  You must use methods provided by ECLPS
   * to obtain an object of this class.
   *
   * @param  ps  Object of type ECLPS used to obtain this object.
   */

  protected ECLFieldList(ECLPS ps, ECLSession session)
  {
    this.ps = ps;

    this.session = session;

    this.psSize = ps.psSize;

    handle = session.GetHandle();

    // Trace setup happens only when a trace window already exists.
    if (ECLBase.traceWindow != null)
	{
	  // registered is static, so only the first instance ever becomes an observer of the trace
	  // window. Later instances receive no update calls.
	  if (!registered)
	  {
	    traceWindow = ECLBase.traceWindow;

	    traceWindow.addObserver(this);

	    registered = true;
	  }

	  // trace, traceName and traceLevel are static, so turning tracing on here affects every
	  // ECLFieldList.
	  if (session.traceFieldList != 0)
	  {
	    traceName = "ECLFieldList [ " + session.GetName() + " ] ";

		trace = true;

		traceWindow.ECLFieldListtrace.setState(true);

	    traceLevel = 1;
	  }   
	}

	try
	{
      // A failed first refresh is printed, not thrown. The object is still created, with an empty
      // list.
      Refresh(ALL_PLANES);
    }catch (ECLErr e)
	{
        System.err.println(e);
	}
  }


  /**
   * Analyzes the information from a specified presentation space 
   * to locate the fields.
   *
   * @exception ECLErr{@link com.ibm.eNetwork.ECL.ECLErr
   *            ECLErr} if the communication with the emulator fails
   *
   */

  public void Refresh(int planes) throws ECLErr
  {
	if (trace)
	{
		traceWindow.write(traceName + "+" 
						  + getClass().getName() + ".Refresh( " 
						  +  planes + " )");
	}

    // The list and its count are cleared before the emulator is queried. A failure during the
    // exchange leaves it empty.
    removeAllElements();

    fieldCount = 0;

	int psRows = ps.psRows;

	int psCols = ps.psCols;


    int tmpFieldCount, startPos, bufferLength;

	int length = 0;

	int offset = 0;

	int startRow,startCol,endRow,endCol;

	boolean display, isprotected, highIntensity, modified;

	byte field_shift, attribute;

    try
	{
      session.sendToEmulator(ECLFIELDLIST,GETFIELDS,handle);

      tmpFieldCount = session.receiveIntFromEmulator();

	  bufferLength = session.receiveIntFromEmulator();

	  byte[] buffer = new byte[bufferLength];
		
	  session.receiveBytesFromEmulator(buffer);

  	  int endPos = 0;

      for (int i = 0; i < tmpFieldCount; i++)
      {
          if (i == 0)
          {
            // Only the first record carries a start position. It is offset by 2 in the same way
            // later starts are derived from the previous end.
            startPos =  ECLBase.readInteger(buffer, offset) + 2; 

            offset += 4;
          }
          else
          {
            // Each later field starts two positions after the previous field's end, so the
            // position right after an end belongs to neither field. With 80 columns, an end of 80
            // gives a next start of 82.
            startPos = endPos + 2;
          }

		
  		  // In the common case a record is six one-byte values (display, protected, high
  		  // intensity, shift, attribute, modified), then two unused bytes, then a 4-byte end
  		  // position for every field but the last. The first record also has a 4-byte start in
  		  // front. Three fields therefore take 4 + 12 + 12 + 8 = 36 bytes.
  		  display = ECLBase.readBoolean(buffer,offset);

		  offset += 1;

		  isprotected = ECLBase.readBoolean(buffer,offset);

		  offset += 1;

		  highIntensity= ECLBase.readBoolean(buffer,offset);

		  offset += 1;

		  field_shift = ECLBase.readByte(buffer,offset);

		  offset += 1;

		  attribute = ECLBase.readByte(buffer,offset);

		  offset += 1;

		  modified = ECLBase.readBoolean(buffer,offset);

		  offset += 1;

		  // two bytes in the buffer are not used here
		  offset += 2;

		

          // These start values are at or just past the end of the presentation space. They are
          // handled by session.connType and produce zero-length fields instead of an ordinary
          // conversion.
          if ( session.connType == ECLSession.SESSION_TYPE_5250 && startPos == psSize + 1 )
          {
            startPos = psSize;
			startRow = psRows; 
			startCol = psCols;
            endPos = psSize;
			endRow = psRows; 
			endCol = psCols;
			length = 0;

          }
  
          else if ( session.connType == ECLSession.SESSION_TYPE_3270 && startPos == psSize )
          {
            startPos = psSize-1;
			startRow = psRows;
			startCol = psCols - 1;

            endPos = psSize-1;
			endRow = psRows;
			endCol = psCols - 1;
			length = 0;

            // This consumes the end position of a non-last record so that offset stays aligned
            // with the next record; its value is not used. Setting endPos to psSize-1 makes the
            // next start psSize+1.
            if (i != tmpFieldCount -1)
            {
              ECLBase.readInteger(buffer,offset);
            }
			offset += 4;
          }
          else if (session.connType == ECLSession.SESSION_TYPE_3270 && startPos > psSize )
          {

			startPos = 0;
			startRow = 0;
			startCol = 0;

            endPos = psSize;
			endRow = psRows;
			endCol = psCols;
			length = 0;

			

          }
          else
          {
            // The last field always runs to psSize. For example, a start of 1900 on a
            // 1920-position screen gives a length of 21.
            if (i == tmpFieldCount - 1)
            {
              endPos = psSize;

			  length = endPos - startPos + 1;

			  endRow = psRows;
			  endCol = psCols;

			  // Positions are 1-based. A multiple of psCols is the last column of row pos/psCols.
			  // With 80 columns, 160 is row 2, column 80, and 161 is row 3, column 1.
			  if (startPos % psCols == 0)
			  {
				startRow = startPos/psCols;

				startCol = psCols;
			  }
			  else
			  {
				startRow = startPos/psCols + 1;

				startCol = startPos % psCols;
			  }


            }
			else
			{
				if (startPos % psCols == 0)
				{
					startRow = startPos/psCols;

					startCol = psCols;
				}
				else
				{
					startRow = startPos/psCols + 1;

					startCol = startPos % psCols;
				}

				endPos = ECLBase.readInteger(buffer,offset);

				offset += 4;

				if (endPos % psCols == 0)
				{
					endRow = endPos / psCols;

					endCol = psCols;
				}
				else
				{
					endRow = endPos / psCols + 1;

					endCol = endPos % psCols;
				}

				length = endPos - startPos + 1;

            }
          }

		   addElement( new ECLField(session,ps, startPos,endPos, display,
									isprotected,highIntensity,
									field_shift,attribute,
									modified,length,startRow,startCol,endRow,endCol));
	
      } // end for 

	  // A field whose start lies exactly one position before the next field's start is moved one
	  // position earlier and its row and column values are recomputed. This does not happen when
	  // the next field begins at the last position, psSize.
	  for (int i = 0;i<size() - 1; i++ )
	  {
		  ECLField field = (ECLField)elementAt(i);

		  if (field.startPos == (((ECLField)elementAt(i+1)).startPos - 1))
		  {
			  if (((ECLField)elementAt(i+1)).startPos !=  ps.psSize)
			  {
			
				  (field.startPos)--;

				  if (field.startPos %  psCols == 0)
				  {
					  field.startRow  = field.startPos / psCols;
					  field.startCol = psCols;
					  field.endRow = field.endPos / psCols;
					  field.endCol = psCols;
				  }
				  else
				  {
					  field.startRow = field.startPos / psCols + 1;
					  field.startCol = field.startPos % psCols;
					  field.endRow = field.endPos / psCols + 1;
					  field.endCol = field.endPos % psCols;
				  }

			  }   

		  }

	   }

	   // GetFirstField, GetNextField and the FindField overloads bound their loops by fieldCount,
	   // not by size(). It takes the new size only once the list and the adjacency pass are complete.
	   fieldCount = size();
    }catch (ECLErr e)
	{
	  throw e;
	}
	finally
	{
      // The socket is released whether the exchange succeeds or throws.
      session.freeSocket();
	}

	if (trace)
	{
		traceWindow.write(traceName + "-" 
						  + getClass().getName()
						  + ".Refresh()");
	}
  }

  /**
   * Returns the number of the fields.
   *
   * @return   the number of the fields.
   */
  public int GetFieldCount()
  {
	
	if (trace)
	{		
		traceWindow.write(traceName + "+" + getClass().getName()
						  + ".GetFieldCount()");
	
		traceWindow.write(traceName + "-" + getClass().getName()
						  + ".GetFieldCount() --> " 
						  + fieldCount);

	}

    return fieldCount;
  }

  /**
   * Returns -1 when the exchange with the emulator fails.
   */
  private int checkFieldCount()
  {
    int val = -1;

    try
	{
      session.sendToEmulator(ECLFIELDLIST,GETFIELDCOUNT,handle);

      val = session.receiveIntFromEmulator();
    } catch (ECLErr e)
	{
      System.err.println(e.GetMsgText());
    }
	finally
	{
      session.freeSocket();
	}

    return val;
  }

  /**
   * Tests whether a field belongs to the specified field class.
   *
   * @param  field  Object of type ECLField to be tested.
   *
   * @param  attr   The value to be matched.
   *
   * @return   <code>true</code> if a field meets the specified
   *           attribute; otherwise, <code>false</code>.  
   */

  private boolean matchCriteria( ECLField field, int attr )
  {
    if ( trace )
      traceWindow.write( traceName + "+" + getClass().getName() + 
      ".matchCriteria( " + field.toString() + ", " + attr + " )" );

    boolean val = false;

    // attr must equal exactly one class constant. A combination such as PROTECTED_FIELD |
    // MODIFIED_FIELD, or ALL_FIELDS itself, matches nothing and yields false. That is why callers
    // treat ALL_FIELDS separately.
    if ( attr == MODIFIED_FIELD )
      val = field.modified;
    else if ( attr == ALPHANUM_FIELD )
      val = !field.numeric;
    else if ( attr == HILIGHT_FIELD )
      val = field.highIntensity;
    else if ( attr == PROTECTED_FIELD )
      val = field.isprotected;
    else if ( attr == DISPLAYABLE_FIELD )
      val = field.display;
    else if ( attr == PENDETECTABLE_FIELD )
      val = field.IsPenDetectable();
    else if ( attr == UNMODIFIED_FIELD )
      val = !field.modified;
    else if ( attr == NUMERIC_FIELD )
      val = field.numeric;
    else if ( attr == LOLIGHT_FIELD )
      val = !field.highIntensity;
    else if ( attr == UNPROTECTED_FIELD )
      val = !field.isprotected;
    else if ( attr == NON_DISPLAYABLE_FIELD )
      val = !field.display;
    else if ( attr == NON_PENDETECTABLE_FIELD )
      val = !field.IsPenDetectable();

    if (trace)
	{		
		traceWindow.write(traceName 
						  + "-" + getClass().getName()
						  + ".matchCriteria() --> " 
						  + val);
	}
    return val;
  }

  /**
   * Returns the first field in the presentation space, optionally 
   * of a specified class.
   *
   * @param  attr  Display attribute that identifies an 
   *               ECLField, or <code>ECLFieldList.
   *               ALL_FIELDS</code>.
   *
   * @return       Object of type ECLField representing the first 
   *               matching field, or null if there is none. 
   *                 
   */

  public ECLField GetFirstField(int attr)
  {
    if ( trace )
	  traceWindow.write( traceName + "+" +getClass().getName() + 
      ".GetFirstField( " + attr + " )" );

    ECLField field = null;

    // This check keeps firstElement from throwing on an empty list.
    if (fieldCount > 0)
	{
	  if (attr != ALL_FIELDS)
	  {
	    for (int i = 0; i < fieldCount; i++)
	    {
          ECLField tmpField = (ECLField)elementAt(i);

	      if (matchCriteria(tmpField,attr))
	      {
	        field = tmpField;

	        break;
	      }
		}
	  }
	  else
	  {
	    field = (ECLField)firstElement();
	  }
	}

    if (trace)
	{		
		traceWindow.write(traceName + "-" + getClass().getName()
						  + ".GetFirstField() --> " 
						  + field);
	}
	return field;

  }

  /**
   * Returns the next field in the presentation space, 
   * starting after prevField and optionally 
   * of a specified class.
   * If prevField is null, the first matching field is returned.
   *
   * @param  prevField  field after which the search starts.
   *
   * @param  attr  Display attribute that identifies an 
   *               ECLField, or <code>ECLFieldList.
   *               ALL_FIELDS</code>.
   *
   * @return       Object of type ECLField representing the next 
   *               matching field, or null if there is none. 
   *                 
   */
  public ECLField GetNextField(ECLField prevField, int attr)
  {
    ECLField field = null;

    if(trace)
	{
		traceWindow.write(traceName + "+" + getClass().getName()
						  + ".GetNextField( " 
						  + prevField + ", " 
						  + attr + " )");
	}

    if (prevField != null)
    {
      // Vector.indexOf returns -1 when prevField is not in the list, so the search then starts at
      // index 0.
      for (int i = indexOf(prevField) + 1; i < fieldCount; i++)
      {

        if (attr == ALL_FIELDS)
        {
          field = (ECLField)elementAt(i);  

          break;
        }
        else
        {

    	  ECLField tmpField = (ECLField)elementAt(i);
	      if (matchCriteria(tmpField,attr))
	      {
	        field = tmpField;

	        break;
	      }
	    }

      }
	}
    else
	{
	  field = GetFirstField(attr);
	}
	
	if(trace)
	{
		traceWindow.write(traceName + "-" + getClass().getName()
						  + ".GetNextField() --> " 
						  + field);
	}

    return field;
  }

  /**
   * Returns the field containing the specified position.
   *
   * @param pos    Position in the presentation space.
   *
   * @exception  ECLErr{@link com.ibm.eNetwork.ECL.ECLErr
   *             ECLErr} if the position is invalid
   *
   * @return     Object of type ECLField representing the field 
   *             which contains the position, or null.
   *             
   */

  public ECLField FindField(int pos) throws ECLErr
  {
    if(trace)
	{
		traceWindow.write(traceName + "+" + getClass().getName()
						  + ".FindField( " 
						  + pos + " )");
	}

    ECLField field = null;

    // Valid positions run from 1 to psSize. Anything else raises ECLErr instead of returning null.
    if (pos < 1 || pos > ps.psSize)
	{
	  throw new ECLErr(ECLErr.errFIELDLIST(FINDFIELD), ECLErr.INVALID_POSITION, "Invalid position specified - " + pos);
	}
    else
    {
      for (int i = 0; i < fieldCount; i++)
      { 

        ECLField tmpField = (ECLField)elementAt(i);

        // The position just before startPos also counts as part of the field. The first field in
        // list order that covers pos wins.
        if (pos >= tmpField.startPos - 1 && pos <= tmpField.endPos)
        {
          field = tmpField;

          break;
        }
	  }

	  if(trace)
	  {
		traceWindow.write(traceName + "-" + getClass().getName()
						  + ".FindField()");
	  }

	  return field;
    }
  }

  /**
   * Returns the field containing the specified row and column.
   *
   * @param row    Row address of the field.
   *
   * @param col    Column address of the field.
   *
   * @exception  ECLErr{@link com.ibm.eNetwork.ECL.ECLErr
   *             ECLErr} if the position is invalid
   *
   * @return       Object of type ECLField representing the field 
   *               which contains the specified row and column.
   *               
   */

  public ECLField FindField(int row, int col) throws ECLErr
  {
    if(trace)
	{
		traceWindow.write(traceName + "+" + getClass().getName()
						  + ".FindField( "
						  + row + ", "
						  + col + " )");
	}

    ECLField field = null;

    try
	{
    

      ps.ConvertRowColToPos(row,col);

      field = FindField(ps.ConvertRowColToPos(row,col));
	}catch (ECLErr e)
	{
      
      throw e;

	}

	if (trace)
	{   
		 traceWindow.write(traceName + "-" + getClass().getName()
						   + ".FindField() --> "
						   + field);
	}

    return field;
  }

  /**
   * Get the field containing the specified text, searching either 
   * in a forward direction or in a backward direction.
   *
   * @param  text       Text to locate in the field.
   *
   * @param  direction  1 to search forward from the start, 
   *                    otherwise backward from the end. 
   *
   * @exception  ECLErr{@link com.ibm.eNetwork.ECL.ECLErr
   *             ECLErr} if the search fails
   *
   * @return       Object of type ECLField representing the field 
   *               which contains the text, or null.
   *               
   *  
   */


  public ECLField FindField(String text,int direction) throws ECLErr
  {
	  if (trace)
		  traceWindow.write(traceName + "+" + getClass().getName()
							+ ".FindField( " + text + ", "
							+ direction + " ) --> ");

	  // Any direction other than 1 starts at the last position. In the three-argument overload
	  // only 1 and 2 search at all; any other value returns null.
	  int pos = (direction == SEARCH_FORWARD) ? 1 : ps.psSize;

              
	  ECLField field = FindField(text, pos, direction);

	  if (trace)
		  traceWindow.write(traceName + "-" + getClass().getName()
							+ ".FindField() --> " + field);

	  return field;        
  }

  /**
   * Get the field containing the specified text, searching either 
   * in a forward direction or in a backward direction,
   * starting at the position specified.
   *
   * @param  text       Text to locate in the field.
   *
   * @param  pos        The position to begin searching.
   *
   * @param  direction  1 to search forward, 2 to search backward. 
   *
   * @exception  ECLErr{@link com.ibm.eNetwork.ECL.ECLErr
   *             ECLErr} if the position is invalid
   *
   * @return       Object of type ECLField representing the field 
   *               which contains the text, or null.
   *               
   *  
   */


  public ECLField FindField(String text, int pos, int direction) throws ECLErr
  {
	  if (trace)
	  {
		  traceWindow.write(traceName + "+" 
		                    + getClass().getName() + ".FindField( "
							+ text + ", " 
							+ pos + ", "
							+ direction + " )");
	  }

	  ECLField field = null;

	  int start;

	  int end;

	  int index = 0;

	  String psText = null;

	  int len;

	  try
	  {


		  if (pos < 1 || pos > ps.psSize)
		  {
			  throw new ECLErr(ECLErr.errFIELDLIST(FINDFIELD), ECLErr.INVALID_POSITION, "Invalid position specified.");
		  }
		  // rawPSPlane is indexed from 0, while positions are 1-based. Position p corresponds to
		  // index p-1.
		  psText = ps.rawPSPlane;

		  len = text.length();

          // With no fields, or text longer than the presentation space, there is nothing to search
          // and null is returned.
          if (fieldCount == 0 || len > psSize)
		  {

	      return null;
		  }
          else

		  switch (direction)
		  {
			  case SEARCH_FORWARD:
                 start = pos-1;
                // The loop ends when no further occurrence exists (index -1) or an occurrence lies
                // inside a field. An occurrence outside every field moves the search one character
                // past it.
                while (index >= 0 && field == null) 
                {
                  index = psText.indexOf(text,start);
                  start = index + 1; 
                  
                  if (index >= 0)
                  {
                     field = FindField(index+1);
                  }
	             }
			  break;
		  
		  case SEARCH_BACKWARD:
			 end = pos-1;
		     field = null;
			// The backward search moves end one character before each occurrence, so the next
			// lastIndexOf finds an earlier one.
			while (index >= 0 && field == null) 
			{
				index = psText.lastIndexOf(text,end);
				end = index - 1;
				if (index >= 0)
                {
                   field = FindField(index+1);
                }
			}
			break;                  
		  default:
			  field = null;
			   break;
		  }
	  }
	  catch (ECLErr  e)
	  {
		  throw e;
	  }

if (trace)
		  traceWindow.write(traceName + "+" + getClass().getName()
							+ ".FindField() --> " + field);

	  return field;
  }

  /**
   * Locate text in a direction, starting at the specified position.
   *
   * @param  text       Text to locate in the field.
   *
   * @param  row        Row of the starting position
   *
   * @param  col        Column of the starting position
   *
   * @param  direction  1 to search forward, 2 to search backward. 
   *
   * @exception  ECLErr{@link com.ibm.eNetwork.ECL.ECLErr
   *             ECLErr} if the position is invalid
   *
   * @return       Object of type ECLField representing the field 
   *               which contains the text, or null.
   *               
   *  
   */

  
  public ECLField FindField(String text, int row, int col, int direction) throws ECLErr
  {

  
	  if (trace)
		  traceWindow.write(traceName + "+"   
							+ getClass().getName() + ".FindField( "
							+ text + ", " 
							+ row  + ", "
							+ col  + ", "
							+ direction + " )");
      ECLField field = null;

	
      try
	  {
		  int pos = ps.ConvertRowColToPos(row,col);

		  // This range check runs before delegating. The called overload checks the same range
		  // again.
		  if (pos < 1 || pos > ps.psSize)
		  {
			  throw new ECLErr(ECLErr.errFIELDLIST(FINDFIELD), ECLErr.INVALID_POSITION, "Invalid position specified.");
		  }	

		  field  = FindField(text,ps.ConvertRowColToPos(row,col),direction);  
	  }catch (ECLErr e)
	  {
		  throw e;
	  }

      if (trace)
		  traceWindow.write(traceName + "+" + getClass().getName()
							+ ".FindField() --> " + field);   

      return field;

 
  }


  /**
  * The update method to update the classes when different 
  * trace options are set.
  *
  * @param o object which has changed
  * @param arg arguments for change
  */

	public void update(Observable o, Object arg) {

		// arg is a Vector. Element 0 names the class to trace, element 1 holds the Integer level
		// and element 2 holds the Boolean on/off state.
		Vector parse = (Vector)arg;

		if (parse.elementAt(0) instanceof String)
		{
			String classToTrace = (String)parse.elementAt(0);

			if (classToTrace.equals("ECLFieldList")) {

				// Other class names are ignored, and tracing for this class keeps its current
				// state.
				trace = ((Boolean)parse.elementAt(2)).booleanValue();

				if (trace)
				{
					traceLevel = ((Integer)parse.elementAt(1)).intValue();

					// traceName is static, so it takes the session name of the instance receiving
					// this update.
					traceName = "ECLFieldList [ " + session.GetName() + " ] ";
					
					traceWindow.write("Beginning trace for " + getClass().getName() + ".");
				}
				else
				{
					traceWindow.write("Ending trace for " + getClass().getName() + "."); 

					traceLevel = 0;
				}
			}
		} else if (parse.elementAt(0) instanceof Integer && (trace))
		{
			traceLevel = ((Integer)parse.elementAt(0)).intValue();
		}
	}

}
