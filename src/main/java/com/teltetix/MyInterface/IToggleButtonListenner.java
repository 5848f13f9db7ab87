/*
 * Callback handing a ToggleButton to the implementer via exposeToggleButton.
 */
package com.teltetix.MyInterface;

import android.widget.ToggleButton;

public interface IToggleButtonListenner
{
    public void exposeToggleButton(ToggleButton toggleButton);
}
