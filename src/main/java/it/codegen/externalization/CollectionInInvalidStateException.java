package it.codegen.externalization;

/**
 * This exception is thrown to inform that a Collection is in Invalid Status.
 *
 */
public class CollectionInInvalidStateException extends RuntimeException {
	
	public CollectionInInvalidStateException() {
		super();
	}
	
	/**
	 * Thrown by writeMap when the iterated entry count differs from the size already written.
	 */
	public CollectionInInvalidStateException(String mesg) {
		super(mesg);
	}

}
