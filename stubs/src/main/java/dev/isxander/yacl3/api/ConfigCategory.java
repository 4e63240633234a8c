// Stand-in for YetAnotherConfigLib: ConfigCategory, one tab of the config screen holding option groups.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.impl.ConfigCategoryImpl;

import java.util.List;

import net.minecraft.network.chat.Component;

public interface ConfigCategory {
    Component name();

    /** The root group (options added with Builder.option) first, then the added groups in order. */
    List<OptionGroup> groups();

    static Builder createBuilder() {
        return new ConfigCategoryImpl.BuilderImpl();
    }

    interface Builder {
        Builder name(Component name);

        /** Adds an option to the category's root group. */
        Builder option(Option<?> option);

        Builder group(OptionGroup group);

        ConfigCategory build();
    }
}
