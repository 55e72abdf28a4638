package c.b.b.r;

/**
 * Both fields are rejected when null, so equals and hashCode below can call methods on them
 * without null checks.
 */
public final class a_2 extends e_2 {
  public final String a;
  public final String b;

  public a_2(String libraryName, String version) {
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    a = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    b = version;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof e_2) {
      a_2 other = (a_2) o;
      return a.equals(other.a) && b.equals(other.b);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes both fields, so two entries equal under equals always get the same hash.
    return (a.hashCode() ^ 0xf4243) * 1000003 ^ b.hashCode();
  }

  @Override
  public String toString() {
    return new StringBuilder("LibraryVersion{libraryName=").append(a).append(", version=").append(b).append("}").toString();
  }
}
