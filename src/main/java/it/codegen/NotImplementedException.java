package it.codegen;

/**
 * Thrown by a call that an implementation does not offer.
 */
public class NotImplementedException extends RuntimeException {
	private static final long serialVersionUID = 2874061905536613395L;
}
