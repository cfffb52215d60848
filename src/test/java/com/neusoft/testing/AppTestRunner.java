package com.neusoft.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the backend stand-ins (packages backend and chatserver) loaded once for the
 * whole JVM instead of once per sandbox, so that one server serves every test. */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes under these prefixes come from the parent class loader, so their statics (the
        // servers held by Servers) are shared by every sandbox. If each sandbox loaded its own
        // copy, each would start the servers again on the same ports.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.")
                .doNotAcquirePackage("chatserver.")
                .doNotAcquirePackage("com.neusoft.testing.Servers")
                .build();
    }
}
