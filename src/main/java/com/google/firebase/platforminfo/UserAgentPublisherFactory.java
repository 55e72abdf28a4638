/*
 * The component runtime calls this factory to build the UserAgentPublisher. It needs the container
 * to provide the set of LibraryVersion entries, and all publishers it builds share one registrar.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.Set;

public final class UserAgentPublisherFactory implements ComponentFactory {

  /**
   * Holds no state, so this one instance serves every container.
   */
  public static final UserAgentPublisherFactory INSTANCE = new UserAgentPublisherFactory();

  /**
   * Builds a DefaultUserAgentPublisher from every LibraryVersion entry held by the container,
   * paired with the single shared GlobalLibraryVersionRegistrar.
   */
  @Override
  public Object create(ComponentContainer container) {
    Set<LibraryVersion> keys = container.setOf(LibraryVersion.class);
    // Lazily creates the shared GlobalLibraryVersionRegistrar instance (double-checked locking)
    GlobalLibraryVersionRegistrar instance = GlobalLibraryVersionRegistrar.instance;
    if (instance == null) {
      synchronized (GlobalLibraryVersionRegistrar.class) {
        // Read again under the lock, so two threads that both saw null still create only one
        // registrar.
        instance = GlobalLibraryVersionRegistrar.instance;
        if (instance == null) {
          instance = new GlobalLibraryVersionRegistrar();
          GlobalLibraryVersionRegistrar.instance = instance;
        }
      }
    }
    return new DefaultUserAgentPublisher(keys, instance);
  }
}
