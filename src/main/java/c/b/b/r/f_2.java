package c.b.b.r;

/** Publishes the registered library versions as one user-agent string. */
public interface f_2 {
  String a();
}
