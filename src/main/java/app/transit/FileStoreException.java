/*
 * Unchecked, so callers need not declare or catch file failures. The second constructor keeps the
 * underlying cause for the stack trace.
 */
package app.transit;

/**
 * Unchecked: a file of the FileStore could not be read, written or renamed.
 */
@SuppressWarnings("serial")
public class FileStoreException extends RuntimeException {
    public FileStoreException(String detailMessage) {
        super(detailMessage);
    }

    public FileStoreException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
