/*
 * Collects the shared constants of the ECL package in one interface. These are numeric identifiers
 * for classes and for event kinds, field shift codes, search directions, bit flags selecting the
 * data planes a search covers, and bracketed key mnemonics. ECLErr.errCode consumes the class
 * identifiers, shifting one into the top byte of an error location so that ECLErr.toString can
 * recover it. The other groups are plain values with no behaviour of their own.
 */
package com.ibm.eNetwork.ECL;

/**
 * Every field declared in an interface is implicitly public, static and final, so the modifiers
 * written below change nothing, the unmarked SEPERATOR is public as well, and an implementing
 * class can use any of these names without qualification.
 */
public interface ECLConstants
{
//*******************************************************************************
//
//   Class Name Identifiers
//
//*******************************************************************************
static final String SEPERATOR = "--------------------\n";

/**
 * Class identifiers run from 0 to 21 with no duplicates; ECLErr.errCode shifts one left by 24
 * bits, e.g. ECLPS (13) becomes 0x0D000000, so a value of 128 or more would set the sign bit and
 * toString's arithmetic right shift would read it back negative.
 */
public static final int ECLBASE            =  0;
public static final int ECLCOMMNOTIFY      =  1;
public static final int ECLCONNLIST	       =  2;
public static final int ECLCONNMGR         =  3;
public static final int ECLCONNNOTIFY      =  4;
public static final int ECLCONNECTION      =  5;
public static final int ECLERR             =  6;
public static final int ECLFIELD           =  7;
public static final int ECLFIELDLIST       =  8;
public static final int ECLKEYNOTIFY       =  9;
public static final int ECLNOTIFY          = 10;
public static final int ECLOIA             = 11;
public static final int ECLOIANOTIFY       = 12;
public static final int ECLPS              = 13;
public static final int ECLPSNOTIFY        = 14;
public static final int ECLSESSION         = 15;
public static final int ECLSESSIONINFO     = 16;
public static final int ECLSTARTNOTIFY     = 17;
public static final int ECLUPDATENOTIFY    = 18;
public static final int ECLWINMETRICS      = 19;
/**
 * ECLErr has matching helpers, errEVENT_SOCKET and errEMULATOR_NOTIFY_THREAD, for these two
 * identifiers.
 */
public static final int EVENT_SERVER_SOCKET = 20;
public static final int EMULATOR_NOTIFY_THREAD = 21;

//*******************************************************************************
//
//  Event ID Constants
//
//*******************************************************************************
public static final int PSEVENTID = 0;
/**
 * Event identifiers are a separate numbering that starts again at 0, so the same int means
 * different things by group, e.g. 5 is ECLCONNECTION as a class identifier and QUERYSOCKETSTATUS
 * as an event.
 */
public static final int KEYEVENTID = 1;
public static final int CONNEVENTID = 2;
public static final int COMMEVENTID = 3;
public static final int OIAEVENTID = 4;
public static final int QUERYSOCKETSTATUS = 5;
public static final int EXITMASTER = 6;
public static final int LOCKEVENTID = 7;

//*******************************************************************************
//
//  Field Shift Constants
//
//*******************************************************************************
public static final short AlphaShift    = 0x00;
/**
 * The shift codes are shorts, and 0x04 is absent from the sequence, so a code of 4 matches none of
 * these names.
 */
public static final short AlphaOnly     = 0x01;
public static final short NumericShift  = 0x02;
public static final short NumericOnly   = 0x03;
public static final short DigitsOnly    = 0x05;
public static final short FeatureIO     = 0x06;
public static final short SignedNumeric = 0x07;

//*******************************************************************************
//
//  Search Direction Constants
//
//*******************************************************************************
public static final int SEARCH_FORWARD  = 1;
public static final int SEARCH_BACKWARD = 2;

//*******************************************************************************
//
//  Type Of Search Constants
//
//*******************************************************************************
public static final int TEXT_PLANE  = 0x0001;
/**
 * Each plane flag is a distinct single bit, so planes combine with bitwise OR and are tested with
 * AND, e.g. TEXT_PLANE | COLOR_PLANE is 0x0003.
 */
public static final int COLOR_PLANE = 0x0002;
public static final int DBCS_PLANE  = 0x0004;
public static final int GRID_PLANE  = 0x0008;
public static final int FIELD_PLANE =  0x0010;
public static final int EXFIELD_PLANE = 0x0020;
public static final int NLS_PLANE   = 0x0040;
/**
 * 0x3f is 0x01+0x02+0x04+0x08+0x10+0x20, the OR of the six flags from TEXT_PLANE through
 * EXFIELD_PLANE; NLS_PLANE's bit 0x40 lies outside it, so ALL_PLANES & NLS_PLANE is 0.
 */
public static final int ALL_PLANES  = 0x003f;

//*******************************************************************************
//
//  Key String Constants
//
//*******************************************************************************
public static final String ALTCUR_STR = "[altcsr]";
/**
 * Each key constant is a lowercase word in square brackets, and the token text does not always
 * follow the constant name, e.g. ENDLINE_STR is "[eof]" and ERASEINPUT_STR is "[erinp]", so match
 * on the value rather than the name.
 */
public static final String ATTN_STR = "[attn]";
public static final String BACKSP_STR = "[backspace]";
public static final String BACKTAB_STR = "[backtab]";
public static final String CLEAR_STR = "[clear]";
public static final String CURDOWN_STR =  "[down]";
public static final String CURLEFT_STR = "[left]";
public static final String CURRIGHT_STR = "[right]";
public static final String CURUP_STR = "[up]";
public static final String DELCHAR_STR = "[delete]";
public static final String ENTER_STR = "[enter]";
public static final String FWDTAB_STR = "[tab]";
public static final String ENDLINE_STR = "[eof]";
public static final String ERASEEOF_STR = "[eraseeof]";
public static final String ERASEFLD_STR = "[erasefld]";
public static final String ERASEINPUT_STR = "[erinp]";
/**
 * F1_STR through F24_STR map to the tokens "[pf1]" through "[pf24]", with the number in each token
 * equal to the number in its name.
 */
public static final String F1_STR = "[pf1]";
public static final String F2_STR = "[pf2]";
public static final String F3_STR = "[pf3]";
public static final String F4_STR = "[pf4]";
public static final String F5_STR = "[pf5]";
public static final String F6_STR = "[pf6]";
public static final String F7_STR = "[pf7]";
public static final String F8_STR = "[pf8]";
public static final String F9_STR = "[pf9]";
public static final String F10_STR = "[pf10]";
public static final String F11_STR = "[pf11]";
public static final String F12_STR = "[pf12]";
public static final String F13_STR = "[pf13]";
public static final String F14_STR = "[pf14]";
public static final String F15_STR = "[pf15]";
public static final String F16_STR = "[pf16]";
public static final String F17_STR = "[pf17]";
public static final String F18_STR = "[pf18]";
public static final String F19_STR = "[pf19]";
public static final String F20_STR = "[pf20]";
public static final String F21_STR = "[pf21]";
public static final String F22_STR = "[pf22]";
public static final String F23_STR = "[pf23]";
public static final String F24_STR = "[pf24]";
public static final String JUMP_STR = "[jump]";
public static final String NEWLINE_STR = "[newline]";
public static final String PA1_STR = "[pa1]";
public static final String PA2_STR = "[pa2]";
public static final String PA3_STR = "[pa3]";
public static final String PAGEDWN_STR = "[pagedn]";
public static final String PAGEUP_STR = "[pageup]";
public static final String SYSREQ_STR = "[sysreq]";
public static final String WORDLFT_STR = "[wordleft]";
public static final String WORDRGT_STR = "[wordright]";
public static final String INSERT_STR = "[insert]";
public static final String HOME_STR = "[home]";
public static final String CRSEL_STR = "[crsel]";
public static final String RESET_STR = "[reset]";
public static final String DUP_STR = "[dup]";
public static final String FLDMRK_STR = "[fieldmark]";
public static final String FLDEXT_STR = "[fldext]";
public static final String FLDPLUS_STR = "[field+]";
public static final String FLDMINUS_STR = "[field-]";
public static final String TEST_STR = "[test]";
public static final String DSPSOSI_STR = "[dspsosi]";
public static final String ALTVIEW_STR = "[altview]";
public static final String DBCSINP_STR = "[dbcsinp]";
public static final String HELP_STR = "[help]";
public static final String BEGINFLD_STR = "[bof]";
/**
 * The keypad tokens keep punctuation inside the brackets, as in "[keypad.]", "[keypad,]" and
 * "[keypad-]", while the keypad enter key is the word "[keypadenter]".
 */
public static final String KEYPAD0_STR = "[keypad0]";
public static final String KEYPAD1_STR = "[keypad1]";
public static final String KEYPAD2_STR = "[keypad2]";
public static final String KEYPAD3_STR = "[keypad3]";
public static final String KEYPAD4_STR = "[keypad4]";
public static final String KEYPAD5_STR = "[keypad5]";
public static final String KEYPAD6_STR = "[keypad6]";
public static final String KEYPAD7_STR = "[keypad7]";
public static final String KEYPAD8_STR = "[keypad8]";
public static final String KEYPAD9_STR = "[keypad9]";
public static final String KEYPADDOT_STR = "[keypad.]";
public static final String KEYPADENTER_STR = "[keypadenter]";
public static final String KEYPADCOMMA_STR = "[keypad,]";
public static final String KEYPADMINUS_STR = "[keypad-]";
}
