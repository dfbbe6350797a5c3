// Stand-in for Mojang's com.mojang.datafixers.types.Type (no data fixing here; only passed as null).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
