package c.b.b.r;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds the joined string of the fixed entries. Entries added to the store later are appended each
 * time a() is called.
 */
public class c_2 implements f_2 {

  public final String a;
  public final d_2 b;

  public c_2(Set<e_2> libraries, d_2 store) {
    a = b(libraries);
    b = store;
  }

  /** Joins the entries as "name/version", separated by spaces. */
  public static String b(Set<e_2> kp) {
    StringBuilder formatted = new StringBuilder();
    Iterator<e_2> itr = kp.iterator();
    while (itr.hasNext()) {
      a_2 lvkp = (a_2) itr.next();
      formatted.append(lvkp.a);
      formatted.append('/');
      formatted.append(lvkp.b);
      if (itr.hasNext()) {
        formatted.append(' ');
      }
    }
    return formatted.toString();
  }

  @Override
  public String a() {
    Set<e_2> lib;
    synchronized (b.a) {
      lib = Collections.unmodifiableSet(b.a);
    }
    if (lib.isEmpty()) {
      return a;
    }
    StringBuilder builder = new StringBuilder().append(a).append(' ');
    Set<e_2> current;
    synchronized (b.a) {
      current = Collections.unmodifiableSet(b.a);
    }
    return builder.append(b(current)).toString();
  }
}
