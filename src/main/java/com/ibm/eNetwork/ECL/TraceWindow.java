/*
 * Builds an AWT frame with a menu bar, a grid of checkboxes and a text area that logs timestamped
 * messages, and reports trace settings to registered observers. Menu items either clear or close
 * the window, or set traceLevel and notify observers with a one-element Vector holding the new
 * level. Each checkbox toggle notifies observers with a Vector of the checkbox label, the current
 * traceLevel and the checked state. The constructor shows the frame, so the window appears as soon
 * as an instance is created.
 */
package com.ibm.eNetwork.ECL;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Observable;
import java.util.Vector;

class TraceWindow extends Observable implements ItemListener, ActionListener {
   Frame win;
   TextArea console;
   /**
    * Starts at 1 and is changed only by the Trace menu; checkbox notifications carry whatever
    * level is in force when the box is toggled.
    */
   int traceLevel = 1;
   int append;
   /**
    * Character counts used by write: once the console holds more than 20000 characters, the oldest
    * 2000 are removed before the next message is appended, so with 20050 characters the log drops
    * to 18050 and then grows by one line.
    */
   static int windowFull = 20000;
   static int eraseAmount = 2000;
   MenuBar menubar;
   Checkbox ECLPStrace;
   Checkbox ECLOIAtrace;
   Checkbox ECLSessiontrace;
   Checkbox ECLFieldtrace;
   Checkbox ECLErrtrace;
   Checkbox ECLWinMetricstrace;
   Checkbox ECLPSEventtrace;
   Checkbox ECLConnMgrtrace;
   Checkbox ECLFieldListtrace;
   Checkbox ECLConnectiontrace;
   Checkbox Transporttrace;
   Checkbox ECLXfertrace;
   Checkbox ECLOIAEventtrace;
   Checkbox ECLCommEventtrace;
   Checkbox ECLConnListtrace;
   Checkbox ECLStartEventtrace;
   public TraceWindow()
   {
      
      win = new Frame("ECL Trace facility");
      win.setLayout(new BorderLayout());

      console = new TextArea(28,80);
      
      menubar = new MenuBar();
      menubar.setFont(new Font("monospaced", Font.PLAIN, 12));
      Menu fileMenu = new Menu("File");
      Menu traceMenu = new Menu("Trace");
      
      MenuItem clear = new MenuItem("Clear");
      MenuItem exit = new MenuItem("Exit");
      MenuItem noTrace   = new MenuItem("No Trace");
      MenuItem traceLevel1   = new MenuItem("Trace Level 1");
      MenuItem traceLevel2   = new MenuItem("Trace Level 2");
      MenuItem traceLevel3   = new MenuItem("Trace Level 3");
      
      clear.addActionListener(this);
      exit.addActionListener(this);
      noTrace.addActionListener(this);
      traceLevel1.addActionListener(this);
      traceLevel2.addActionListener(this);
      traceLevel3.addActionListener(this);
      
      fileMenu.add(clear);
      fileMenu.add(exit);
      traceMenu.add(noTrace);
      traceMenu.add(traceLevel1);
      traceMenu.add(traceLevel2);
      traceMenu.add(traceLevel3);
      
      menubar.add(fileMenu);
      menubar.add(traceMenu);

      ECLPStrace = new Checkbox("ECLPS");
      ECLErrtrace = new Checkbox("ECLErr");
      ECLOIAtrace = new Checkbox("ECLOIA");
      ECLFieldtrace = new Checkbox("ECLField");
      Transporttrace = new Checkbox("Transport");
      ECLPSEventtrace = new Checkbox("ECLPSEvent");
      ECLSessiontrace = new Checkbox("ECLSession");
      ECLConnMgrtrace = new Checkbox("ECLConnMgr");
      ECLConnListtrace= new Checkbox("ECLConnList");
      ECLOIAEventtrace = new Checkbox("ECLOIAEvent");
      ECLFieldListtrace = new Checkbox("ECLFieldList");
      ECLCommEventtrace = new Checkbox("ECLCommEvent");
      ECLWinMetricstrace = new Checkbox("ECLWinMetrics");
      ECLStartEventtrace = new Checkbox("ECLStartEvent");
      ECLConnectiontrace = new Checkbox("ECLConnection");


      Panel check = new Panel();
      // With a nonzero row count GridLayout derives the columns from the component count, so the
      // 15 checkboxes give (15 + 4 - 1) / 4 = 4 columns, laid out as four rows of four with the
      // last cell empty.
      check.setLayout(new GridLayout(4,2));
      check.setBackground(Color.lightGray);
      check.setFont(new Font("sansserif", Font.PLAIN, 14));

      check.add(ECLPStrace);
      check.add(ECLCommEventtrace);
      check.add(ECLOIAtrace);
      check.add(ECLFieldtrace);
      check.add(Transporttrace);
      check.add(ECLPSEventtrace);
      check.add(ECLSessiontrace);
      check.add(ECLConnMgrtrace);
      check.add(ECLConnListtrace);
      check.add(ECLOIAEventtrace);
      check.add(ECLFieldListtrace);
      check.add(ECLErrtrace);
      check.add(ECLWinMetricstrace);
      check.add(ECLStartEventtrace);
      check.add(ECLConnectiontrace);

      ECLPStrace.addItemListener(this);
      ECLErrtrace.addItemListener(this);
      ECLOIAtrace.addItemListener(this);
      ECLFieldtrace.addItemListener(this);
      Transporttrace.addItemListener(this); 
      ECLPSEventtrace.addItemListener(this);
      ECLSessiontrace.addItemListener(this);
      ECLConnMgrtrace.addItemListener(this);
      ECLConnListtrace.addItemListener(this);
      ECLOIAEventtrace.addItemListener(this);
      ECLFieldListtrace.addItemListener(this);
      ECLCommEventtrace.addItemListener(this);
      ECLWinMetricstrace.addItemListener(this);
      ECLStartEventtrace.addItemListener(this);
      ECLConnectiontrace.addItemListener(this);

      win.setMenuBar(menubar);
      win.add(check, "North");
      win.add(console, "Center");
      // pack sizes the frame to its components' preferred sizes; it must run before show so the
      // window opens at that size.
      win.pack();
      win.show();
      
   }
   public void write(String message)
   {
      int lengthinWindow = console.getText().length();

      // Trimming happens before the append and only once per call, so a single very long message
      // can still push the log past the limit.
      if (lengthinWindow > windowFull)
	console.replaceRange("", 0, eraseAmount);

      console.append(new Date() + " " + message + "\n");
   }

   public void actionPerformed(ActionEvent ev)
   {
      // The cast holds because only menu items register this object as their ActionListener.
      MenuItem mi = (MenuItem)ev.getSource();
      // Actions are chosen by comparing the label text, so a menu label and its string here must
      // be changed together.
      String arg = mi.getLabel();
      Vector levelarg = new Vector();

      if (arg.equals("Clear")) {
	   console.setText("");
      } else if (arg.equals("Exit")) {
	   // Closes the frame only; traceLevel is unchanged and observers are not notified.
	   win.dispose();
      } else if (arg.equals("No Trace")) {
	   write("Tracing Level -------> 0");
	   traceLevel = 0;
	   // Observable only delivers notifyObservers when setChanged was called first, and it clears
	   // that flag after notifying, so each notification needs its own call.
	   setChanged();
	   levelarg.addElement(new Integer(traceLevel));
	   // Only this branch also prints the level Vector to standard output, for example [0].
	   System.out.println(levelarg.toString());
	   notifyObservers(levelarg);
      } else if (arg.equals("Trace Level 1")) {
	   write("Tracing Level -------> 1");
	   traceLevel = 1;
	   setChanged();
	   levelarg.addElement(new Integer(traceLevel));
	   notifyObservers(levelarg);
      } else if (arg.equals("Trace Level 2")) {
	   write("Tracing Level -------> 2");
	   traceLevel = 2;
	   setChanged();
	   levelarg.addElement(new Integer(traceLevel));

	   notifyObservers(levelarg);
      } else if (arg.equals("Trace Level 3")) {
	   write("Tracing Level -------> 3");
	   traceLevel = 3;
	   setChanged();
	   levelarg.addElement(new Integer(traceLevel));
	   notifyObservers(levelarg);
      }
   }
   
   public void itemStateChanged(ItemEvent ie)
   {
     	// The cast holds because only the checkboxes register this object as their ItemListener.
     	Checkbox c = (Checkbox)ie.getSource();
      setChanged();
      Vector arg = new Vector();
   
      // Observers read the values by position: index 0 is the label, 1 the trace level and 2 the
      // checkbox state, which is true when the box is now checked.
      arg.addElement(c.getLabel());
      arg.addElement(new Integer(traceLevel));
      arg.addElement(new Boolean(c.getState()));
      notifyObservers(arg);
   }
}
