package c.b.b.r;

/** One library's name and version, as registered with a component container; a_2 is the entry. */
public abstract class e_2 {
}
