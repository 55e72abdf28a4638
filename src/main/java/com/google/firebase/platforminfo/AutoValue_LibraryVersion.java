/*
 * Immutable pair of library name and version, equal and hashed by both fields together.
 */
package com.google.firebase.platforminfo;

/**
 * Both fields are rejected when null, so equals and hashCode below can call methods on them
 * without null checks.
 */
public final class AutoValue_LibraryVersion extends LibraryVersion {
  public final String libraryName;
  public final String version;

  public AutoValue_LibraryVersion(String libraryName, String version) {
    // The name is checked first, so when both are null the message is "Null libraryName".
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.libraryName = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LibraryVersion) {
      AutoValue_LibraryVersion other = (AutoValue_LibraryVersion) o;
      return libraryName.equals(other.libraryName) && version.equals(other.version);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes both fields, so two entries equal under equals always get the same hash.
    return (libraryName.hashCode() ^ 0xf4243) * 1000003 ^ version.hashCode();
  }

  @Override
  public String toString() {
    // For example ("core", "1.0") prints as LibraryVersion{libraryName=core, version=1.0}.
    return new StringBuilder("LibraryVersion{libraryName=").append(libraryName).append(", version=").append(version).append("}").toString();
  }
}
