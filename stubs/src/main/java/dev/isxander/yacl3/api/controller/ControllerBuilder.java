// Stand-in for YetAnotherConfigLib: ControllerBuilder, what an option's controller function returns.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Controller;

@FunctionalInterface
public interface ControllerBuilder<T> {
    Controller<T> build();
}
