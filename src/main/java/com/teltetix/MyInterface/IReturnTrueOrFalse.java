/*
 * Callback delivering a single boolean result to the implementer via returnBoolean.
 */
package com.teltetix.MyInterface;

public interface IReturnTrueOrFalse
{
    public void returnBoolean(boolean result);
}
