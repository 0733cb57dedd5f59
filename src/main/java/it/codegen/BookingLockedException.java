/*
 * Unchecked exception for a booking whose lock cannot be acquired, with a default message or one
 * the caller supplies.
 */
package it.codegen;

public class BookingLockedException extends RuntimeException {
    public BookingLockedException() {
        super("Failed to acquire lock for the booking. Booking is locked.");
    }

    public BookingLockedException(String message) {
        super(message);
    }
}
