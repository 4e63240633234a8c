// Stand-in for YetAnotherConfigLib: OptionDescriptionImpl, a description holding its merged text.
package dev.isxander.yacl3.impl;

import dev.isxander.yacl3.api.OptionDescription;

import net.minecraft.network.chat.Component;

public record OptionDescriptionImpl(Component text) implements OptionDescription {
}
