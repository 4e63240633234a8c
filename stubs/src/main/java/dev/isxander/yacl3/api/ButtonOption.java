// Stand-in for YetAnotherConfigLib: ButtonOption, an option whose value is the action run when it is pressed.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.gui.YACLScreen;
import dev.isxander.yacl3.impl.ButtonOptionImpl;

import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;

public interface ButtonOption extends Option<BiConsumer<YACLScreen, ButtonOption>> {
    BiConsumer<YACLScreen, ButtonOption> action();

    static Builder createBuilder() {
        return new ButtonOptionImpl.BuilderImpl();
    }

    interface Builder {
        Builder name(Component name);

        Builder description(OptionDescription description);

        Builder action(BiConsumer<YACLScreen, ButtonOption> action);

        ButtonOption build();
    }
}
