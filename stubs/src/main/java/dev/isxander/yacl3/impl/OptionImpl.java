// Stand-in for YetAnotherConfigLib: OptionImpl, the plain Option and its builder.
package dev.isxander.yacl3.impl;

import dev.isxander.yacl3.api.Binding;
import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class OptionImpl<T> implements Option<T> {
    private final Component name;
    private final OptionDescription description;
    private final Binding<T> binding;
    private final Controller<T> controller;
    private final List<BiConsumer<Option<T>, T>> listeners = new ArrayList<>();
    private T pendingValue;

    public OptionImpl(Component name, OptionDescription description, Binding<T> binding,
                      Function<Option<T>, Controller<T>> controlGetter) {
        this.name = name;
        this.description = description;
        this.binding = binding;
        this.pendingValue = binding.getValue();
        this.controller = controlGetter.apply(this);
    }

    @Override
    public Component name() {
        return name;
    }

    @Override
    public OptionDescription description() {
        return description;
    }

    @Override
    public Controller<T> controller() {
        return controller;
    }

    @Override
    public Binding<T> binding() {
        return binding;
    }

    @Override
    public T pendingValue() {
        return pendingValue;
    }

    @Override
    public void requestSet(T value) {
        pendingValue = value;
        for (BiConsumer<Option<T>, T> listener : listeners) {
            listener.accept(this, pendingValue());
        }
    }

    /** Writes the pending value through the binding when it differs from the bound value; true if it wrote. */
    @Override
    public boolean applyValue() {
        if (Objects.equals(pendingValue, binding.getValue())) {
            return false;
        }
        binding.setValue(pendingValue);
        return true;
    }

    @Override
    public void addListener(BiConsumer<Option<T>, T> changedListener) {
        listeners.add(changedListener);
    }

    public static class BuilderImpl<T> implements Option.Builder<T> {
        private Component name = Component.literal("Name not specified!");
        private OptionDescription description = OptionDescription.of();
        private Function<Option<T>, Controller<T>> controlGetter = option -> () -> option;
        private Binding<T> binding;

        @Override
        public Option.Builder<T> name(Component name) {
            this.name = name;
            return this;
        }

        @Override
        public Option.Builder<T> description(OptionDescription description) {
            this.description = description;
            return this;
        }

        @Override
        public Option.Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controllerBuilder) {
            this.controlGetter = option -> controllerBuilder.apply(option).build();
            return this;
        }

        @Override
        public Option.Builder<T> binding(T def, Supplier<T> getter, Consumer<T> setter) {
            this.binding = Binding.generic(def, getter, setter);
            return this;
        }

        @Override
        public Option<T> build() {
            return new OptionImpl<>(name, description, binding, controlGetter);
        }
    }
}
