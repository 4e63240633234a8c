// Stand-in for YetAnotherConfigLib: StringControllerBuilderImpl, builds the string field controller.
package dev.isxander.yacl3.impl.controller;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.controller.StringControllerBuilder;

public final class StringControllerBuilderImpl implements StringControllerBuilder {
    private final Option<String> option;

    public StringControllerBuilderImpl(Option<String> option) {
        this.option = option;
    }

    @Override
    public Controller<String> build() {
        return () -> option;
    }
}
