/*
 * Callback through which an implementer receives a Fragment via getFragment.
 */
package com.teltetix.MyInterface;

import android.support.v4.app.Fragment;

public interface IFragmentReplaceListenner
{
    public void getFragment(Fragment fragment);
}
