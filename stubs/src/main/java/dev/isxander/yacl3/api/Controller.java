// Stand-in for YetAnotherConfigLib: Controller, the widget side of an option, reduced to the option it controls.
package dev.isxander.yacl3.api;

public interface Controller<T> {
    Option<T> option();
}
