package c.b.b.r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Dependency;

import org.junit.Test;

public class UserAgentTest {

    /** A component runtime holding two library versions and the publisher b_2.a builds. */
    static f_2 publisher() {
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponent(Component.intoSet(new a_2("core", "1.0"), e_2.class))
                .addComponent(Component.intoSet(new a_2("ui", "2.1"), e_2.class))
                .addComponent(Component.builder(f_2.class).add(Dependency.setOf(e_2.class)).factory(b_2.a).build())
                .build();
        return runtime.get(f_2.class);
    }

    @Test
    public void publishesTheContainersVersionsThenTheRegistrars() {
        f_2 userAgent = publisher();
        d_2.b.a.clear();
        String fixed = userAgent.a();
        assertTrue(fixed.equals("core/1.0 ui/2.1") || fixed.equals("ui/2.1 core/1.0"));

        d_2.b.a.add(new a_2("extra", "3"));
        assertEquals(fixed + " extra/3", userAgent.a());
        d_2.b.a.clear();
    }

    @Test
    public void refusesNullNameOrVersion() {
        assertEquals("Null libraryName", assertThrows(NullPointerException.class, () -> new a_2(null, "1")).getMessage());
        assertEquals("Null version", assertThrows(NullPointerException.class, () -> new a_2("core", null)).getMessage());
    }

    @Test
    public void entriesWithTheSameNameAndVersionAreEqual() {
        assertEquals(new a_2("core", "1.0"), new a_2("core", "1.0"));
        assertEquals(new a_2("core", "1.0").hashCode(), new a_2("core", "1.0").hashCode());
        assertNotEquals(new a_2("core", "1.0"), new a_2("core", "1.1"));
    }
}
