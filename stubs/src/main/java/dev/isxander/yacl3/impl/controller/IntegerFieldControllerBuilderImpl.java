// Stand-in for YetAnotherConfigLib: IntegerFieldControllerBuilderImpl, builds the integer field controller.
package dev.isxander.yacl3.impl.controller;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.controller.IntegerFieldControllerBuilder;

public final class IntegerFieldControllerBuilderImpl implements IntegerFieldControllerBuilder {
    private final Option<Integer> option;

    public IntegerFieldControllerBuilderImpl(Option<Integer> option) {
        this.option = option;
    }

    @Override
    public Controller<Integer> build() {
        return () -> option;
    }
}
