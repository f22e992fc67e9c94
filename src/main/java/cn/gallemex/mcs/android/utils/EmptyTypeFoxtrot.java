/*
 * Declares an empty final class with no fields or methods.
 */
package cn.gallemex.mcs.android.utils;

public final class EmptyTypeFoxtrot {}
