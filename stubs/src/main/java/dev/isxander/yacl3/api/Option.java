// Stand-in for YetAnotherConfigLib: Option, one configurable value with a pending value and a binding.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.ControllerBuilder;
import dev.isxander.yacl3.impl.OptionImpl;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public interface Option<T> {
    Component name();

    OptionDescription description();

    Controller<T> controller();

    Binding<T> binding();

    T pendingValue();

    void requestSet(T value);

    boolean applyValue();

    void addListener(BiConsumer<Option<T>, T> changedListener);

    static <T> Builder<T> createBuilder() {
        return new OptionImpl.BuilderImpl<>();
    }

    interface Builder<T> {
        Builder<T> name(Component name);

        Builder<T> description(OptionDescription description);

        Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controllerBuilder);

        Builder<T> binding(T def, Supplier<T> getter, Consumer<T> setter);

        Option<T> build();
    }
}
