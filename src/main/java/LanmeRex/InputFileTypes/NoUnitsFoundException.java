package LanmeRex.InputFileTypes;

/**
 *  Thrown when a configuration reports no installed units.
 */
public class NoUnitsFoundException extends Exception {
    /**
     * Carries no message; the exception type alone signals the condition.
     */
    public NoUnitsFoundException() { }
    
}
