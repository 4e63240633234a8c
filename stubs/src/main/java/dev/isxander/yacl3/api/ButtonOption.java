// Stand-in for YACL's button: an option whose fixed value is its action.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.gui.YACLScreen;

import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;

public class ButtonOption extends Option.Impl<BiConsumer<YACLScreen, ButtonOption>> {
    ButtonOption(Component name, BiConsumer<YACLScreen, ButtonOption> action) {
        super(name, () -> action, value -> {});
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public BiConsumer<YACLScreen, ButtonOption> action() {
        return pendingValue();
    }

    public static class Builder {
        private Component name;
        private BiConsumer<YACLScreen, ButtonOption> action;

        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        /**
         * Ignores the description, unlike YACL, which keeps it and shows it for the button.
         */
        public Builder description(OptionDescription description) {
            return this;
        }

        public Builder action(BiConsumer<YACLScreen, ButtonOption> action) {
            this.action = action;
            return this;
        }

        public ButtonOption build() {
            return new ButtonOption(name, action);
        }
    }
}
