// Stand-in for Mojang's DataFixerUpper codec, not its code: decodes a value from JSON (Gson).
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface Codec<A> {
    A decode(JsonElement json);

    /** A codec that always gives the one value, whatever the JSON holds. */
    static <A> Codec<A> unit(A value) {
        return json -> value;
    }
}
