package org.kymjs.kjframe.universalimageloader.core.assist;

/**
 * Why a picture could not be loaded.
 */
public class FailReason {
    private final Throwable cause;

    public FailReason(Throwable cause) {
        this.cause = cause;
    }

    /** The error met while loading, null when none was reported. */
    public Throwable getCause() {
        return cause;
    }
}
