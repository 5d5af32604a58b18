// Stand-in for the option library that the directory chooser library calls: a value that may be
// missing, with only the members that library calls.
package com.gu.option;

public class Option<T> {
    private final T value;

    private Option(T value) {
        this.value = value;
    }

    public static <T> Option<T> none() {
        return new Option<>(null);
    }

    public static <T> Option<T> some(T value) {
        return new Option<>(value);
    }

    public static <T> Option<T> option(T value) {
        return new Option<>(value);
    }

    public T get() {
        if (value == null) throw new IllegalStateException("none");
        return value;
    }

    public void foreach(UnitFunction<T> function) {
        if (value != null) function.apply(value);
    }
}
