/*
 * Passes its number, message and optional return data straight to CGError, adding only a type name
 * for the security calls.
 */
package it.codegen.tbx.security;

import it.codegen.CGError;

/**
 * The result of the SecurityHandler calls.
 */
public class SecurityError<T> extends CGError<T> {
    private static final long serialVersionUID = 6205394867193532475L;

    public SecurityError(long no, String msg) {
        super(no, msg);
    }

    public SecurityError(long no, String msg, T returnData) {
        super(no, msg, returnData);
    }
}
