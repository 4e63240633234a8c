// Stand-in for YetAnotherConfigLib: IntegerSliderControllerBuilderImpl, builds the integer slider controller.
package dev.isxander.yacl3.impl.controller;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder;

public final class IntegerSliderControllerBuilderImpl implements IntegerSliderControllerBuilder {
    private final Option<Integer> option;
    // The range and step only shape the slider in the real library; option values are never clamped to them.
    private int min;
    private int max;
    private int step;

    public IntegerSliderControllerBuilderImpl(Option<Integer> option) {
        this.option = option;
    }

    @Override
    public IntegerSliderControllerBuilder range(Integer min, Integer max) {
        this.min = min;
        this.max = max;
        return this;
    }

    @Override
    public IntegerSliderControllerBuilder step(Integer step) {
        this.step = step;
        return this;
    }

    @Override
    public Controller<Integer> build() {
        return () -> option;
    }
}
