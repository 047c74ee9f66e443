// Stand-in for the config API v3's impl.SeptFunction: a function of seven arguments.
package net.peltelin.mods.gcapi3.impl;

@FunctionalInterface
public interface SeptFunction<A, B, C, D, E, F, G, R> {
    R apply(A a, B b, C c, D d, E e, F f, G g);
}
