package com.ibm.eNetwork.ECL;

/**
 * Hands byte data from one thread to another
 * in a threadsafe way
 */

class EmulatorEvent {

    /**
     * True while update's array waits for changed to copy it, so only one array is pending at a
     * time.
     */
    private boolean modified = false;

    byte addndata[];

    public synchronized boolean changed(byte[] data) {
	while (modified == false) {
	    try {
		wait();
	    } catch (InterruptedException e) {}
	}
	modified = false;
	notifyAll(); //Wake all sleeping threads
	// update the data with the new data
	int length = addndata.length > data.length ? data.length : addndata.length;
	System.arraycopy(addndata, 0, data, 0, length);
	return true;
    }
    
    public synchronized void update(byte[] b) {
	while(modified == true) {
	    try {
		wait();
	    } catch (InterruptedException e) {}
	}
	// Stored by reference, not copied.
	addndata = b;
	modified = true;
	notifyAll(); //Wake up other threads
    }
}
