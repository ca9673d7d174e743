/*
 * A callback that takes one value through Invoke.
 */
package com.dallania.directorypicker;

public interface IAction<T> {
    void Invoke(T p);
}
