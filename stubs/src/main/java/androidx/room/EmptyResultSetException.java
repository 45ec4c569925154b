package androidx.room;

/**
 * Stand-in for room-rxjava2's EmptyResultSetException (androidx.room:room-rxjava2 2.2.5 is not
 * served here): what a Single query that finds no row ends with.
 */
public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
