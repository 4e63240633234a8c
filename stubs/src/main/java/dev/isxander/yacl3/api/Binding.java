// Stand-in for YetAnotherConfigLib: Binding, the default value, getter and setter behind an option.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.impl.GenericBindingImpl;

import java.util.function.Consumer;
import java.util.function.Supplier;

public interface Binding<T> {
    void setValue(T value);

    T getValue();

    T defaultValue();

    static <T> Binding<T> generic(T def, Supplier<T> getter, Consumer<T> setter) {
        return new GenericBindingImpl<>(def, getter, setter);
    }
}
