// Stands in for the tree reader of the gson that JPush carries: holds gson's JsonTreeReader.
package com.google.gson.jpush.a.a;

import com.google.gson.internal.bind.JsonTreeReader;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class h extends com.google.gson.jpush.c.a_2
{
    private final JsonTreeReader tree;

    public h(final JsonTreeReader tree) {
        super(tree);
        this.tree = tree;
    }

    // Makes the name the reader stands at readable as a value
    public void o() {
        // Wraps gson's checked IOException in an UncheckedIOException.
        try {
            this.tree.promoteNameToValue();
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
