// Stand-in for DataFixerUpper's MapCodec (host stand-in; see README): a typed codec handle, no serialization here.
package com.mojang.serialization;

public class MapCodec<A> {
}
