/*
 * Process-wide holder of extra library versions: one shared instance, created by
 * UserAgentPublisherFactory, whose set every publisher reads.
 */
package com.google.firebase.platforminfo;

import java.util.HashSet;
import java.util.Set;

/**
 * instance is volatile so the double-checked creation in UserAgentPublisherFactory never hands out
 * a half-built instance. Access to versions is synchronized on the set itself.
 */
public class GlobalLibraryVersionRegistrar {

  public static volatile GlobalLibraryVersionRegistrar instance;
  public final Set<LibraryVersion> versions = new HashSet<>();
}
