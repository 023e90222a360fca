package org.kymjs.kjframe.universalimageloader.core.assist;

/**
 * How far a picture is sampled down while it is decoded.
 */
public enum ImageScaleType {
    /**
     * By a power of two only, to the smallest size still at least as large as the view: cheap to
     * decode and light on memory.
     */
    IN_SAMPLE_INT
}
