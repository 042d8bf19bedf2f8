/*
 * Empty class with no fields, methods or constructors declared.
 */
package com.prirato.sdk.core.m;

public class EmptyHolder {
}
