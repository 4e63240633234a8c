// Stand-in for YACL's slider for an integer option.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public interface IntegerSliderControllerBuilder extends ControllerBuilder<Integer> {
    static IntegerSliderControllerBuilder create(Option<Integer> option) {
        return new IntegerSliderControllerBuilder() {};
    }

    // As in YACL, range and step only shape the slider and never clamp values.
    default IntegerSliderControllerBuilder range(Integer min, Integer max) {
        return this;
    }

    default IntegerSliderControllerBuilder step(Integer step) {
        return this;
    }
}
