package org.kymjs.kjframe.data;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds nested parameterized types for Gson, e.g.
 * newInstance(JsonResult.class).beginSubType(List.class).addTypeParam(Foo.class).endSubType().build()
 * gives JsonResult&lt;List&lt;Foo&gt;&gt;.
 */
public class TypeBuilder {

    private final TypeBuilder parent;
    private final Class<?> raw;
    private final List<Type> args = new ArrayList<>();

    private TypeBuilder(Class<?> raw, TypeBuilder parent) {
        this.raw = raw;
        this.parent = parent;
    }

    public static TypeBuilder newInstance(Class<?> raw) {
        return new TypeBuilder(raw, null);
    }

    /**
     * Starts a type argument that is itself parameterized; endSubType returns to this builder.
     */
    public TypeBuilder beginSubType(Class<?> raw) {
        return new TypeBuilder(raw, this);
    }

    public TypeBuilder endSubType() {
        if (parent == null) {
            throw new IllegalStateException("endSubType without beginSubType");
        }
        parent.args.add(build());
        return parent;
    }

    public TypeBuilder addTypeParam(Type type) {
        args.add(type);
        return this;
    }

    /**
     * The raw class when no type argument was added, else the parameterized type.
     */
    public Type build() {
        if (args.isEmpty()) {
            return raw;
        }
        return new ParameterizedTypeImpl(raw, args.toArray(new Type[0]));
    }
}
