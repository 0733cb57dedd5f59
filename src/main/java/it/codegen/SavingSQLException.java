package it.codegen;

import java.sql.SQLException;

/**
 * Thrown by SavableSE.save when an entity cannot be written.
 */
public class SavingSQLException extends SQLException {
	private static final long serialVersionUID = -1772389427406352148L;

	public SavingSQLException(String message) {
		super(message);
	}

	public SavingSQLException(String message, String sqlState, int errorCode) {
		super(message, sqlState, errorCode);
	}
}
