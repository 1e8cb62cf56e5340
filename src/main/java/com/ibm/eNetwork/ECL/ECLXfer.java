/*
 * Gives a session a file-transfer interface: the constructor ignores the session, option setters
 * keep nothing, option getters return null, and every send or receive call returns true.
 */
package com.ibm.eNetwork.ECL;

/**
 * This object class is not implemented; its methods do nothing.
 */

public class ECLXfer {

  protected ECLXfer(ECLSession s) throws ECLErr
  {
  }

  public void SetSendOptions(String opts)
  {
  }

  public String GetSendOptions()
  {
    // Null even after SetSendOptions, since that method stores nothing.
    return null;
  }

  public void SetReceiveOptions(String opts)
  {
  }

  public String GetReceiveOptions()
  {
    return null;
  }

  public boolean SendFile(String srcName,String targName)
  {
    // True for any names, including null, and no file is read or written.
    return true;
  }

  public boolean SendFile(String srcName, String targName,String opts)
  {
    return true;
  }

  public boolean ReceiveFile(String srcName, String targName)
  {
    return true;
  }

  public boolean ReceiveFile(String srcName, String targName, String opts)
  {
    return true;
  }

}
