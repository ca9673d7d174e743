/*
 * A callback that takes two values, possibly of different types, through Invoke.
 */
package com.dallania.directorypicker;

public interface IAction2Par<A, B> {
    void Invoke(A a, B b);
}
