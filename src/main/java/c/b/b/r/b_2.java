package c.b.b.r;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.Set;

public final class b_2 implements ComponentFactory {

  public static final b_2 a = new b_2();

  /**
   * Builds a c_2 from every e_2 entry held by the container, paired with the single shared d_2
   * store.
   */
  @Override
  public Object create(ComponentContainer container) {
    Set<e_2> keys = container.setOf(e_2.class);
    // Lazily creates the shared d_2 instance (double-checked locking)
    d_2 instance = d_2.b;
    if (instance == null) {
      synchronized (d_2.class) {
        instance = d_2.b;
        if (instance == null) {
          instance = new d_2();
          d_2.b = instance;
        }
      }
    }
    return new c_2(keys, instance);
  }
}
