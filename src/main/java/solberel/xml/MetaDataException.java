package solberel.xml;

/** A metadata file could not be read or written. */
public class MetaDataException extends Exception {

    /**
     * The message names the file, and the cause keeps the underlying failure.
     */
    public MetaDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
