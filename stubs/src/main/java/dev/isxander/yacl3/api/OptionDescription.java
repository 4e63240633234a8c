// Stand-in for YetAnotherConfigLib: OptionDescription, the text shown beside an option.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.impl.OptionDescriptionImpl;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;

public interface OptionDescription {
    /** The description lines merged with a new line, as the real library does. */
    Component text();

    static OptionDescription of(Component... description) {
        String text = Arrays.stream(description).map(Component::getString).collect(Collectors.joining("\n"));
        return new OptionDescriptionImpl(Component.literal(text));
    }
}
