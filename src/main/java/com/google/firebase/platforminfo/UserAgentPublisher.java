/*
 * Components get it from the container; DefaultUserAgentPublisher implements it.
 */
package com.google.firebase.platforminfo;

/** Publishes the registered library versions as one user-agent string. */
public interface UserAgentPublisher {
  String getUserAgent();
}
