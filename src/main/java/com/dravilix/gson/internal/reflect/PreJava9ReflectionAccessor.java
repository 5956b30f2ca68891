/*
 * Gson ReflectionAccessor that makes a field, method or constructor accessible by calling
 * setAccessible(true) directly.
 */
package com.dravilix.gson.internal.reflect;

import com.google.gson.internal.reflect.ReflectionAccessor;

import java.lang.reflect.AccessibleObject;

/** Do not reference this class directly. */
final class PreJava9ReflectionAccessor extends ReflectionAccessor {
  @Override public void makeAccessible(AccessibleObject ao) {
    ao.setAccessible(true);
  }
}
