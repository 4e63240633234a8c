// Stand-in for YetAnotherConfigLib: ConfigCategoryImpl, a category of option groups and its builder.
package dev.isxander.yacl3.impl;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public record ConfigCategoryImpl(Component name, List<OptionGroup> groups) implements ConfigCategory {
    public ConfigCategoryImpl {
        groups = List.copyOf(groups);
    }

    public static final class BuilderImpl implements ConfigCategory.Builder {
        private Component name = Component.literal("");
        private final List<Option<?>> rootOptions = new ArrayList<>();
        private final List<OptionGroup> groups = new ArrayList<>();

        @Override
        public ConfigCategory.Builder name(Component name) {
            this.name = name;
            return this;
        }

        @Override
        public ConfigCategory.Builder option(Option<?> option) {
            rootOptions.add(option);
            return this;
        }

        @Override
        public ConfigCategory.Builder group(OptionGroup group) {
            groups.add(group);
            return this;
        }

        /** As in the real library, the nameless root group always comes first, even when empty. */
        @Override
        public ConfigCategory build() {
            List<OptionGroup> combinedGroups = new ArrayList<>();
            combinedGroups.add(new OptionGroupImpl(Component.literal(""), rootOptions, true));
            combinedGroups.addAll(groups);
            return new ConfigCategoryImpl(name, combinedGroups);
        }
    }
}
