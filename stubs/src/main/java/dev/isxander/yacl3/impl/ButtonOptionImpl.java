// Stand-in for YetAnotherConfigLib: ButtonOptionImpl, a button option whose fixed binding holds its action.
package dev.isxander.yacl3.impl;

import dev.isxander.yacl3.api.Binding;
import dev.isxander.yacl3.api.ButtonOption;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.gui.YACLScreen;

import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;

public final class ButtonOptionImpl extends OptionImpl<BiConsumer<YACLScreen, ButtonOption>> implements ButtonOption {
    public ButtonOptionImpl(Component name, OptionDescription description, BiConsumer<YACLScreen, ButtonOption> action) {
        // Like the real library's immutable binding: it always reads the action and stores nothing.
        super(name, description, Binding.generic(action, () -> action, value -> {}), option -> () -> option);
    }

    @Override
    public BiConsumer<YACLScreen, ButtonOption> action() {
        return pendingValue();
    }

    public static final class BuilderImpl implements ButtonOption.Builder {
        private Component name;
        private OptionDescription description = OptionDescription.of();
        private BiConsumer<YACLScreen, ButtonOption> action;

        @Override
        public ButtonOption.Builder name(Component name) {
            this.name = name;
            return this;
        }

        @Override
        public ButtonOption.Builder description(OptionDescription description) {
            this.description = description;
            return this;
        }

        @Override
        public ButtonOption.Builder action(BiConsumer<YACLScreen, ButtonOption> action) {
            this.action = action;
            return this;
        }

        @Override
        public ButtonOption build() {
            return new ButtonOptionImpl(name, description, action);
        }
    }
}
