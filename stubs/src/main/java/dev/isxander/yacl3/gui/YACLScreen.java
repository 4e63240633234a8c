// Stand-in for YACL's config screen, reduced to its Save button.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.YetAnotherConfigLib;

import net.minecraft.client.gui.screens.Screen;

public class YACLScreen extends Screen {
    public final YetAnotherConfigLib config;

    public YACLScreen(YetAnotherConfigLib config, Screen parent) {
        super(config.title());
        this.config = config;
    }

    // Applies every option's pending value, then runs the save function.
    public void finishOrSave() {
        config.categories().forEach(category -> category.groups().forEach(group -> group.options().forEach(Option::applyValue)));
        config.saveFunction().run();
    }
}
