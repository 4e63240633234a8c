// Stand-in for YACL's option: a value with a pending edit applied through its setter.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public interface Option<T> {
    Component name();

    T pendingValue();

    void requestSet(T value);

    void addListener(BiConsumer<Option<T>, T> listener);

    boolean applyValue();

    static <T> Builder<T> createBuilder() {
        return new Builder<>();
    }

    class Builder<T> {
        private Component name;
        private Supplier<T> getter;
        private Consumer<T> setter;
        private Function<Option<T>, ControllerBuilder<T>> controller;

        public Builder<T> name(Component name) {
            this.name = name;
            return this;
        }

        /**
         * The description is dropped here, while YACL keeps it and shows it beside the option.
         */
        public Builder<T> description(OptionDescription description) {
            return this;
        }

        /**
         * The default value is ignored, unlike YACL, which keeps it as the value the option resets
         * to.
         */
        public Builder<T> binding(T def, Supplier<T> getter, Consumer<T> setter) {
            this.getter = getter;
            this.setter = setter;
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
            this.controller = controller;
            return this;
        }

        public Option<T> build() {
            Option<T> option = new Impl<>(name, getter, setter);
            controller.apply(option);
            return option;
        }
    }

    class Impl<T> implements Option<T> {
        private final Component name;
        private final Supplier<T> getter;
        private final Consumer<T> setter;
        private final List<BiConsumer<Option<T>, T>> listeners = new ArrayList<>();
        private T pendingValue;

        Impl(Component name, Supplier<T> getter, Consumer<T> setter) {
            this.name = name;
            this.getter = getter;
            this.setter = setter;
            pendingValue = getter.get();
        }

        public Component name() {
            return name;
        }

        public T pendingValue() {
            return pendingValue;
        }

        public void requestSet(T value) {
            pendingValue = value;
            listeners.forEach(listener -> listener.accept(this, value));
        }

        public void addListener(BiConsumer<Option<T>, T> listener) {
            listeners.add(listener);
        }

        // Like YACL, writes only a value that differs from the getter's; true if it wrote.
        public boolean applyValue() {
            if (Objects.equals(pendingValue, getter.get())) {
                return false;
            }
            setter.accept(pendingValue);
            return true;
        }
    }
}
