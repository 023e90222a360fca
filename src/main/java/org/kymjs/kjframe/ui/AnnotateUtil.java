package org.kymjs.kjframe.ui;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the fields annotated with {@link BindView} from a view tree.
 */
public final class AnnotateUtil {

    private AnnotateUtil() {
    }

    /**
     * Every {@code @BindView} field of target's class and its superclasses gets the view with
     * the annotation's id under root; with {@code click = true} the view's clicks go to
     * clickListener.
     */
    public static void initBindView(Object target, View root, View.OnClickListener clickListener) {
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                View view = root.findViewById(bind.id());
                field.setAccessible(true);
                try {
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot bind " + field, e);
                }
                if (bind.click() && view != null) {
                    view.setOnClickListener(clickListener);
                }
            }
        }
    }
}
