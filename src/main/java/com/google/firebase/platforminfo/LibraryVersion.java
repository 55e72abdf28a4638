package com.google.firebase.platforminfo;

/**
 * One library's name and version, as registered with a component container;
 * AutoValue_LibraryVersion is the entry.
 */
public abstract class LibraryVersion {
}
