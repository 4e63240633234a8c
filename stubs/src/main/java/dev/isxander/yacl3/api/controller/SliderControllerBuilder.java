// Stand-in for YetAnotherConfigLib: SliderControllerBuilder, the range and step of a number slider.
package dev.isxander.yacl3.api.controller;

public interface SliderControllerBuilder<T extends Number, B extends SliderControllerBuilder<T, B>> extends ControllerBuilder<T> {
    B range(T min, T max);

    B step(T step);
}
