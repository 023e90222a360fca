package org.kymjs.kjframe.bus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a registered object that {@link DNBus} calls when the tag is posted. The
 * method takes no parameter or one, the posted data.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    /** The tag posted. */
    String value();
}
