package com.ibm.eNetwork.ECL;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;

/**
 * Debug frame that shows one plane of the presentation space at a time, with column rulers and
 * numbered rows. The checkboxes pick which plane is shown. Refresh re-reads every plane, while
 * switching checkboxes only redraws the cached copies.
 */
class PSDebugWindow extends Frame implements ItemListener, ActionListener {

   // instance variables
   static final int MAXSIZE = 3564;
   /**
    * Type code for the hex view of the text plane. The other planes use their ECLConstants plane ids,
    * so this value must stay distinct from all of them.
    */
   static final int HEX_PLANE = 0x0000000a;
   private ECLPS ps;
   private Panel typePanel;
   private TextArea psDisplay;
   private Panel buttonPanel;
   Checkbox ASCIICheck;
   Checkbox HEXCheck;
   Checkbox ColorCheck;
   Checkbox FieldCheck;
   Checkbox ExFieldCheck;
   Checkbox DBCSCheck;
   Checkbox GridCheck;
   CheckboxGroup planeGroup;
   char[] textbuffer;
   char[] colorbuffer;
   char[] fieldbuffer;
   char[] efieldbuffer;
   char[] dbcsbuffer;
   char[] gridbuffer;
   Button refreshButton;
   Button exitButton;

   // constructor
   public PSDebugWindow(ECLPS p) {
      super("PSDebugger");
      ps = p;
      this.setLayout(new BorderLayout());
      // -- TYPE PANEL --
      typePanel = new Panel();
      // Check box to select between different types of data planes
      planeGroup = new CheckboxGroup();
      // All seven boxes share planeGroup, so exactly one is selected. ASCII starts selected to
      // match the writePS(..., TEXT_PLANE) call in initializeDisplay.
      ASCIICheck = new Checkbox("ASCII",true,planeGroup);
      HEXCheck = new Checkbox("Hex",false,planeGroup);
      ColorCheck = new Checkbox("Color",false,planeGroup);
      FieldCheck = new Checkbox("Field",false,planeGroup);
      ExFieldCheck = new Checkbox("ExField",false,planeGroup);
      DBCSCheck = new Checkbox("DBCS",false,planeGroup);
      GridCheck = new Checkbox("Grid",false,planeGroup);
      // Font used in panel and text area
      setFont(new Font("monospaced", Font.PLAIN, 12));
      // Text box that says "Select type of plane to view "
      typePanel.setLayout(new BorderLayout());
      typePanel.setBackground( new Color(0, 110, 145));
      typePanel.setFont(new Font("Courier", Font.BOLD, 14));
      typePanel.add(new Label("Select type of plane to view",Label.CENTER), "North");
      Panel box = new Panel();
      box.setLayout(new FlowLayout());
      box.add(ASCIICheck);
      box.add(HEXCheck);
      box.add(ColorCheck);
      box.add(FieldCheck);
      box.add(ExFieldCheck);
      box.add(DBCSCheck);
      box.add(GridCheck);
      typePanel.add(box, "South");
      ASCIICheck.addItemListener(this);
      HEXCheck.addItemListener(this);
      ColorCheck.addItemListener(this);
      FieldCheck.addItemListener(this);
      ExFieldCheck.addItemListener(this);
      DBCSCheck.addItemListener(this);
      GridCheck.addItemListener(this);
      // -- DISPLAY PANEL --
      // leave room for the row and column headers
      int row = p.GetSizeRows();
      int col = p.GetSizeCols();
      // The extra rows hold the ruler lines and the extra columns hold the row label and brackets.
      // For example, a 24x80 screen gives a 28 by 95 text area.
      psDisplay = new TextArea(row + 4, col + 15);
      // -- BUTTON PANEL --
      refreshButton = new Button("Refresh");
      exitButton = new Button("Exit");
      buttonPanel = new Panel();
      buttonPanel.setBackground( new Color(0, 110, 145));
      buttonPanel.setFont(new Font("Courier", Font.BOLD, 14));
      buttonPanel.add(refreshButton);
      buttonPanel.add(exitButton);
      refreshButton.addActionListener(this);
      exitButton.addActionListener(this);
      // -- ADD PANELS --
      add(typePanel, BorderLayout.NORTH);
      add(psDisplay, BorderLayout.CENTER);
      // This must come after psDisplay is created, because writePS appends to it.
      initializeDisplay();
      add(buttonPanel, BorderLayout.SOUTH);
      pack();
      show();
   }

   /**
    * Redraws from the buffers cached at the last refresh; the PS is not read again here.
    */
   public void itemStateChanged(ItemEvent ie) {
      Checkbox c = (Checkbox) ie.getSource();
      int size = ps.GetSize();
      psDisplay.setText("");
      // These codes must match the case labels in writePS. TEXT_PLANE draws characters and every
      // other code draws the hex layout.
      if(c == ASCIICheck)
         writePS(textbuffer, size, ECLConstants.TEXT_PLANE);
      else if(c == HEXCheck)
         writePS(textbuffer, size, HEX_PLANE);
      else if(c == ColorCheck)
         writePS(colorbuffer, size, ECLConstants.COLOR_PLANE);
      else if(c == FieldCheck)
         writePS(fieldbuffer, size, ECLConstants.FIELD_PLANE);
      else if(c == ExFieldCheck)
         writePS(efieldbuffer, size, ECLConstants.EXFIELD_PLANE);
      else if(c == DBCSCheck)
         writePS(dbcsbuffer, size, ECLConstants.DBCS_PLANE);
      else if(c == GridCheck)
         writePS(gridbuffer, size, ECLConstants.GRID_PLANE);
   }

   public void actionPerformed(ActionEvent ae) {
      Button b = (Button) ae.getSource();
      if(b == refreshButton) {
         // The selection is read first so that the same plane is redrawn with the fresh data.
         Checkbox c = planeGroup.getSelectedCheckbox();
         int size = ps.GetSize();
         psDisplay.setText("");
         // The copies taken below become the cache that itemStateChanged redraws later.
         ps.GetAllPlanes();
         textbuffer = ps.pSpacePlane.toCharArray();
         colorbuffer = ps.colorInfoPlane.toCharArray();
         fieldbuffer = ps.fieldPlane.toCharArray();
         efieldbuffer = ps.charAttrPlane.toCharArray();
         dbcsbuffer = ps.dbcsInfoPlane.toCharArray();
         gridbuffer = ps.gridPlane.toCharArray();
         if(c == ASCIICheck)
            writePS(textbuffer, size, ECLConstants.TEXT_PLANE);
         else if(c == HEXCheck)
            writePS(textbuffer, size, HEX_PLANE);
         else if(c == ColorCheck)
            writePS(colorbuffer, size, ECLConstants.COLOR_PLANE);
         else if(c == FieldCheck)
            writePS(fieldbuffer, size, ECLConstants.FIELD_PLANE);
         else if(c == ExFieldCheck)
            writePS(efieldbuffer, size, ECLConstants.EXFIELD_PLANE);
         else if(c == DBCSCheck)
            writePS(dbcsbuffer, size, ECLConstants.DBCS_PLANE);
         else if(c == GridCheck)
            writePS(gridbuffer, size, ECLConstants.GRID_PLANE);
      } else if(b == exitButton) {
         dispose();
      }
   }

   /**
    * Ruler for the character view: tens digits over units digits, up to 132 columns. The 5-space
    * prefix matches the width of a row label such as " 1 < ".
    */
   void hcloseNumbers() {
      String closetop = "         1         2         3         4         5         6         7         8         9        10        11        12        13\n";
      String closebottom = "123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012\n";
      // pad this line to adjust to the column lengths (column header, " < > ")
      psDisplay.append("     ".concat(closetop));
      psDisplay.append("     ".concat(closebottom));
   }

   /**
    * Ruler for the hex view. Each column is 4 characters wide, so each digit is followed by 3
    * spaces. Column j starts at index 4j-4; for example, column 100 starts at 396.
    */
   void hfarNumbers() {
      char[] topnum = new char[133 * 4];
      char[] botnum = new char[133 * 4];
      int i = 1;
    
      for(int j=1; j<=132; j++) {
         // pad 3 chars to decide where to put each number
         botnum[i-1]=Integer.toString(j%10).charAt(0); // get last digit
         botnum[i] = ' '; // pad 3 spaces
         botnum[i+1] = ' ';
         botnum[i+2] = ' ';
         if((j%10) == 0){
            if((j/10) < 10){	// get top digit if applicable
               topnum[i-1] = Integer.toString(j/10).charAt(0);
               topnum[i] = ' ';
               topnum[i+1] = ' ';
               topnum[i+2] = ' ';
            } else {
               // Two-digit tens labels start one cell earlier, so their last digit sits above the
               // units digit. This overwrites a space written for column j-1, which only works
               // because j ascends.
               topnum[i-2]= Integer.toString(j/10).charAt(0);
               topnum[i-1]= Integer.toString(j/10).charAt(1);
               topnum[i] = ' ';
               topnum[i+1] = ' ';
               topnum[i+2] = ' ';
            }
         } else {
            topnum[i-1] = ' '; // pad spaces
            topnum[i] = ' ';
            topnum[i+1] = ' ';
            topnum[i+2] = ' ';
         }
         i += 4;
      } // end for (i is a counter of the array length,
        //j is counter for rows/columns up to 132)
      // pad this line to adjust to the column lengths (row header, " <  > ")
      psDisplay.append("       ".concat(new String(topnum)));
      psDisplay.append("\n");
      psDisplay.append("       ".concat(new String(botnum)));
      psDisplay.append("\n\n");
   }

   /**
    * If GetScreen throws ECLErr, the plane copies are skipped and the buffers allocated here are
    * displayed as they are.
    */
   void initializeDisplay() {
      int size = ps.GetSize();
      textbuffer = new char[size + 1];
      colorbuffer = new char[size];
      fieldbuffer = new char[size];
      efieldbuffer = new char[size];
      dbcsbuffer = new char[size];
      gridbuffer = new char[size];
      try {
         // textbuffer is replaced on the next line, so only the plane strings read afterwards are
         // kept.
         ps.GetScreen(textbuffer, textbuffer.length, ECLConstants.TEXT_PLANE);
         textbuffer = ps.pSpacePlane.toCharArray();
         colorbuffer = ps.colorInfoPlane.toCharArray();
         fieldbuffer = ps.fieldPlane.toCharArray();
         efieldbuffer = ps.charAttrPlane.toCharArray();
         dbcsbuffer = ps.dbcsInfoPlane.toCharArray();
         gridbuffer = ps.gridPlane.toCharArray();
      } catch(ECLErr err) {
      }
      writePS(textbuffer, size, ECLConstants.TEXT_PLANE);
   }

   /**
    * Turns each character into a hex cell, for example 0x41 becomes "41  " and 0x5 becomes "05  ".
    * Cells are 4 wide: 0x100 becomes "100 ", and four hex digits fill the cell. len must not exceed
    * buf's length.
    */
   void convertASCIIToHex(final String buf, final int len, final StringBuffer hex) {
      for (int i = 0; i < len; i++) {
         StringBuffer convert = new StringBuffer(Integer.toHexString(buf.charAt(i)));
         if(convert.length() < 2)
            convert.insert(0,0); // add 0 before single hex digits
         if(convert.length() < 3)
            hex.append(convert + "  "); // pad 2 spaces
         else if(convert.length() < 4)
            hex.append(convert + " "); // pad 1 space
         else hex.append(convert);
      }
   }

   /**
    * Rows are cut cols characters at a time, so buf must hold at least rows*cols characters.
    * Otherwise substring throws, and only IOException is caught here. Unknown type codes draw
    * nothing but the cleared area.
    */
   void writePS(final char[] buf, final int len, final int type) {
      int rows = ps.GetSizeRows();
      int cols = ps.GetSizeCols();
      int size = ps.GetSize();
      try {
         String rect = new String(buf);
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         OutputStreamWriter osw = new OutputStreamWriter(baos);
         StringWriter sw = new StringWriter();
         switch(type) {

            case ECLConstants.TEXT_PLANE: {
               hcloseNumbers();
               // cols = number of columns on each row
               int i=1, j=0;
               while(i<=rows)
               {
                  // Write from j to j+cols
                  // Pad single-digit row numbers with a leading space
                  if(i<10){
                     // The row label is always two characters wide, so the '<' characters line up
                     // for rows 1 to 99.
                     osw.write(" ".concat(Integer.toString(i)));
                  }
                  else
                  {
                     osw.write(Integer.toString(i));
                  }
                  osw.write(" < ");
                  osw.write(rect.substring(j, j+cols));
                  osw.write(">\n");
                  i++;
                  j+=cols;
               }
               // Flushing before baos.toString() is needed so that characters buffered in the
               // writer are included.
               osw.flush();
               baos.flush();
               psDisplay.append(baos.toString());
               osw.close();
               baos.close();
               break;
            }

            // Every plane except the character view shares the hex layout below.
            case HEX_PLANE:
               // note the fall-thru case continuation
            case ECLConstants.EXFIELD_PLANE:
               // note the fall-thru case continuation
            case ECLConstants.FIELD_PLANE:
               // note the fall-thru case continuation
            case ECLConstants.GRID_PLANE:
               // note the fall-thru case continuation
            case ECLConstants.DBCS_PLANE:
               // note the fall-thru case continuation
            case ECLConstants.COLOR_PLANE: {
               hfarNumbers();
               StringBuffer hex = new StringBuffer();
               // This converts ps.GetSize() characters rather than len, so rect must be at least
               // that long.
               convertASCIIToHex(rect, size, hex);
               int i=1, j=0;
               // cols = number of columns on each row
               while(i<=rows)
               {
                  // Write from j to j+cols (4 chars to a column)
                  // Pad single-digit row numbers with a leading space
                  if(i<10){
                     sw.write(" ".concat(Integer.toString(i)));
                  }
                  else
                  {
                     sw.write(Integer.toString(i));
                  }
                  sw.write("  <  ");
                  // Each row takes cols*4 hex characters. For an 80-column screen that is 320 per
                  // row, so row 3 starts at 640.
                  sw.write(hex.toString().substring(j, j+(cols * 4)));
                  sw.write(">\n");
                  i++;
                  j+=cols * 4;
               }
               psDisplay.append(sw.toString());
               sw.flush();
               sw.close();
               break;
            }
         }
      } catch(IOException e) {
      }
   }
}
