/*
 * Builds the user-agent string in two parts: the container's library set, formatted once in the
 * constructor, and the shared registrar's set, formatted again on every getUserAgent call, so
 * versions registered later still appear.
 */
package com.google.firebase.platforminfo;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds the joined string of the fixed entries. Entries added to the store later are appended each
 * time getUserAgent() is called.
 */
public class DefaultUserAgentPublisher implements UserAgentPublisher {

  public final String containerUserAgent;
  public final GlobalLibraryVersionRegistrar registrar;

  public DefaultUserAgentPublisher(Set<LibraryVersion> libraries, GlobalLibraryVersionRegistrar registrar) {
    containerUserAgent = toUserAgent(libraries);
    this.registrar = registrar;
  }

  /** Joins the entries as "name/version", separated by spaces. */
  public static String toUserAgent(Set<LibraryVersion> libraries) {
    StringBuilder formatted = new StringBuilder();
    Iterator<LibraryVersion> itr = libraries.iterator();
    while (itr.hasNext()) {
      // Each entry is read through AutoValue_LibraryVersion's fields; an empty set gives "", and
      // {core/1.0, ui/2.1} gives "core/1.0 ui/2.1" in the set's iteration order.
      AutoValue_LibraryVersion library = (AutoValue_LibraryVersion) itr.next();
      formatted.append(library.libraryName);
      formatted.append('/');
      formatted.append(library.version);
      if (itr.hasNext()) {
        formatted.append(' ');
      }
    }
    return formatted.toString();
  }

  @Override
  public String getUserAgent() {
    Set<LibraryVersion> lib;
    synchronized (registrar.versions) {
      lib = Collections.unmodifiableSet(registrar.versions);
    }
    // With nothing registered, the fixed part is returned with no trailing space; otherwise one
    // space joins the parts, e.g. "core/1.0 ui/2.1" plus {extra/3} gives "core/1.0 ui/2.1
    // extra/3".
    if (lib.isEmpty()) {
      return containerUserAgent;
    }
    StringBuilder builder = new StringBuilder().append(containerUserAgent).append(' ');
    Set<LibraryVersion> current;
    synchronized (registrar.versions) {
      current = Collections.unmodifiableSet(registrar.versions);
    }
    return builder.append(toUserAgent(current)).toString();
  }
}
