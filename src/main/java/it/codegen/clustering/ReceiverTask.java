package it.codegen.clustering;

import java.net.Socket;

/**
 * The Class ReceiverTask.
 */
public class ReceiverTask {
	
	/** The idle. */
	public boolean idle;
	
	/** The ch. */
	private MulticastChannel ch;
	
	/** The s. */
	private Socket s;

	/**
	 * Instantiates a new receiver task.
	 * 
	 * @param ch
	 *            the ch
	 * @param s
	 *            the s
	 */
	public ReceiverTask(MulticastChannel ch, Socket s) {
		this.ch = ch;
		this.s = s;
	}

	/**
	 * Process.
	 */
	public void process() {

	}

}
