package c.b.b.r;

import java.util.HashSet;
import java.util.Set;

/**
 * b is volatile so the double-checked creation in b_2 never hands out a half-built instance.
 * Access to a is synchronized on the set itself.
 */
public class d_2 {

  public static volatile d_2 b;
  public final Set<e_2> a = new HashSet<>();
}
