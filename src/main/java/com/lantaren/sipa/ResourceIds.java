/*
 * Declares an empty public final class that has no members.
 */
package com.lantaren.sipa;

public final class ResourceIds { }
