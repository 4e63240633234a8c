// Stand-in for YetAnotherConfigLib: YetAnotherConfigLib, the whole config (title, categories, save function).
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.impl.YetAnotherConfigLibImpl;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public interface YetAnotherConfigLib {
    Component title();

    List<ConfigCategory> categories();

    Runnable saveFunction();

    /** Builds a dev.isxander.yacl3.gui.YACLScreen showing this config; parent may be null. */
    Screen generateScreen(Screen parent);

    static Builder createBuilder() {
        return new YetAnotherConfigLibImpl.BuilderImpl();
    }

    interface Builder {
        Builder title(Component title);

        Builder category(ConfigCategory category);

        Builder save(Runnable saveFunction);

        YetAnotherConfigLib build();
    }
}
