package com.ibm.eNetwork.ECL;

/**
 * This class keeps track of the keyboard lock and type ahead buffer state
 * for each session handle.
 */
class KeyboardLock
{
  /** data */
  int keyboardLocked[] = new int [100];
  int typeAheadBufferEmpty[] = new int [100];

  void setKeyboardLocked(int handle, int val)
  {
    if (handle >= 0 && handle < keyboardLocked.length)
      keyboardLocked[handle] = val;
  }

  void setTypeAheadEmpty(int handle, int val)
  {
    if (handle >= 0 && handle < typeAheadBufferEmpty.length)
      typeAheadBufferEmpty[handle] = val ^ 1;
  }

  boolean isLocked(int handle)
  {
    return keyboardLocked[handle] != 0 && typeAheadBufferEmpty[handle] != 0;
  }
}
