// Stand-in for Brigadier's CommandNode: a literal word with its children, requirement and command.
package com.mojang.brigadier.tree;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

public class CommandNode<S> {
    private final String name;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private final Command<S> command;

    public CommandNode(String name, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.requirement = requirement;
        this.command = command;
    }

    public String getName() {
        return name;
    }

    public CommandNode<S> getChild(String childName) {
        return children.get(childName);
    }

    public void addChild(CommandNode<S> child) {
        // A second child with the same name replaces the first, whereas Brigadier merges the two.
        children.put(child.getName(), child);
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Command<S> getCommand() {
        return command;
    }
}
