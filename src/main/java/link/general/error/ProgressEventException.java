package link.general.error;

/** A failed progress upload or save, reported to the crash log. */
public class ProgressEventException extends Exception {

    public ProgressEventException(String message) {
        super(message);
    }
}
