// Stand-in for YetAnotherConfigLib: GenericBindingImpl, a binding over a default value, a getter and a setter.
package dev.isxander.yacl3.impl;

import dev.isxander.yacl3.api.Binding;

import java.util.function.Consumer;
import java.util.function.Supplier;

public final class GenericBindingImpl<T> implements Binding<T> {
    private final T def;
    private final Supplier<T> getter;
    private final Consumer<T> setter;

    public GenericBindingImpl(T def, Supplier<T> getter, Consumer<T> setter) {
        this.def = def;
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public void setValue(T value) {
        setter.accept(value);
    }

    @Override
    public T getValue() {
        return getter.get();
    }

    @Override
    public T defaultValue() {
        return def;
    }
}
