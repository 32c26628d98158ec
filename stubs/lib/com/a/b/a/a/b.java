package com.a.b.a.a;

/**
 * Stand-in for the init call of an unnamed, obfuscated SDK (com.a.b.a.a.b.c() in
 * GlobalApplication). Nothing in the source tells which SDK it is or what it does, so c() is a
 * no-op.
 */
public class b {

    public static void c() {
    }
}
