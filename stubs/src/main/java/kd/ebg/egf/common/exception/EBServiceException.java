/*
 * Stand-in for the host platform's EBServiceException: the unchecked error of a bank service.
 */
package kd.ebg.egf.common.exception;

public class EBServiceException extends RuntimeException {
    public EBServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
