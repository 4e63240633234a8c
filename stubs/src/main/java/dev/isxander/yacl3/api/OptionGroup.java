// Stand-in for YetAnotherConfigLib: OptionGroup, a named run of options inside a category.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.impl.OptionGroupImpl;

import java.util.List;

import net.minecraft.network.chat.Component;

public interface OptionGroup {
    Component name();

    List<? extends Option<?>> options();

    /** True only for the category's root group, which holds the options added to the category itself. */
    boolean isRoot();

    static Builder createBuilder() {
        return new OptionGroupImpl.BuilderImpl();
    }

    interface Builder {
        Builder name(Component name);

        Builder option(Option<?> option);

        OptionGroup build();
    }
}
