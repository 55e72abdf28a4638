/*
 * Runs the publisher through a real component runtime and checks the value rules of
 * AutoValue_LibraryVersion. The registrar is static and outlives a test, so the publishing test
 * clears its set before and after using it.
 */
package com.google.firebase.platforminfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Dependency;

import org.junit.Test;

public class UserAgentTest {

    /**
     * A component runtime holding two library versions and the publisher that
     * UserAgentPublisherFactory.INSTANCE builds.
     */
    static UserAgentPublisher publisher() {
        // The executor runs any work the runtime hands it directly on the calling thread.
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponent(Component.intoSet(new AutoValue_LibraryVersion("core", "1.0"), LibraryVersion.class))
                .addComponent(Component.intoSet(new AutoValue_LibraryVersion("ui", "2.1"), LibraryVersion.class))
                .addComponent(Component.builder(UserAgentPublisher.class).add(Dependency.setOf(LibraryVersion.class)).factory(UserAgentPublisherFactory.INSTANCE).build())
                .build();
        // Getting the publisher runs the factory, which also creates
        // GlobalLibraryVersionRegistrar.instance, so the test can use that field right after.
        return runtime.get(UserAgentPublisher.class);
    }

    @Test
    public void publishesTheContainersVersionsThenTheRegistrars() {
        UserAgentPublisher userAgent = publisher();
        GlobalLibraryVersionRegistrar.instance.versions.clear();
        String fixed = userAgent.getUserAgent();
        // The container's set has no fixed order, so both orders are accepted.
        assertTrue(fixed.equals("core/1.0 ui/2.1") || fixed.equals("ui/2.1 core/1.0"));

        GlobalLibraryVersionRegistrar.instance.versions.add(new AutoValue_LibraryVersion("extra", "3"));
        // A registered entry is appended after one space on the next call, without rebuilding the
        // publisher.
        assertEquals(fixed + " extra/3", userAgent.getUserAgent());
        GlobalLibraryVersionRegistrar.instance.versions.clear();
    }

    @Test
    public void refusesNullNameOrVersion() {
        assertEquals("Null libraryName", assertThrows(NullPointerException.class, () -> new AutoValue_LibraryVersion(null, "1")).getMessage());
        assertEquals("Null version", assertThrows(NullPointerException.class, () -> new AutoValue_LibraryVersion("core", null)).getMessage());
    }

    @Test
    public void entriesWithTheSameNameAndVersionAreEqual() {
        assertEquals(new AutoValue_LibraryVersion("core", "1.0"), new AutoValue_LibraryVersion("core", "1.0"));
        assertEquals(new AutoValue_LibraryVersion("core", "1.0").hashCode(), new AutoValue_LibraryVersion("core", "1.0").hashCode());
        assertNotEquals(new AutoValue_LibraryVersion("core", "1.0"), new AutoValue_LibraryVersion("core", "1.1"));
    }
}
