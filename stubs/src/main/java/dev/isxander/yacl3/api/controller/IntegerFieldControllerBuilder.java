// Stand-in for YACL's number field for an integer option.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public interface IntegerFieldControllerBuilder extends ControllerBuilder<Integer> {
    static IntegerFieldControllerBuilder create(Option<Integer> option) {
        return new IntegerFieldControllerBuilder() {};
    }
}
