// Stand-in for YACL's option group: a named run of options in a category.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public record OptionGroup(Component name, List<Option<?>> options) {
    public static Builder createBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Component name = Component.literal("");
        private final List<Option<?>> options = new ArrayList<>();

        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        public Builder option(Option<?> option) {
            options.add(option);
            return this;
        }

        /**
         * An empty group builds here, while YACL's group builder rejects one with no options.
         */
        public OptionGroup build() {
            return new OptionGroup(name, List.copyOf(options));
        }
    }
}
