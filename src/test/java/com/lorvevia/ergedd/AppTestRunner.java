package com.lorvevia.ergedd;

import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.stub.BackendServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's tests under Robolectric against the backend stand-in (stubs/server): starts it
 * once on a free loopback port and points the host setting at it before the app starts. The
 * stand-in's classes are shared with the tests (not reloaded in Robolectric's sandbox), so a test
 * can read what it issued.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public static final int PORT;

    static {
        try {
            PORT = BackendServer.start(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty(HostSetting.PROPERTY, "http://127.0.0.1:" + PORT);
        // Retrofit (and OkHttp) pick their platform by this name: as on a device, Retrofit then
        // delivers enqueue() callbacks on the main looper, which the screens' callbacks rely on.
        System.setProperty("java.vm.name", "Dalvik");
        // The user agent that Android's runtime sets (the attribution SDK compares it).
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)");
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.lorvevia.stub")
                .build();
    }

    /**
     * Before each test (its @Before methods run after), what TestKit.startProcess sets of the device;
     * before the app starts, TestKit.endProcess once more (a late call of the last test may have set Glide's flag again).
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        testKit(bootstrappedMethod, "endProcess");
        super.beforeTest(sandbox, method, bootstrappedMethod);
        testKit(bootstrappedMethod, "startProcess");
    }

    /**
     * After each test (its @After methods run first), TestKit.endCalls, then what TestKit.endProcess
     * clears for the next start of the app.
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            testKit(bootstrappedMethod, "endCalls");
            testKit(bootstrappedMethod, "endProcess");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }

    /** Calls the TestKit method as the sandbox loaded TestKit, with the app's own classes. */
    private static void testKit(Method bootstrappedMethod, String name) throws ReflectiveOperationException {
        bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(TestKit.class.getName()).getMethod(name).invoke(null);
    }

    /** Runs the main looper until the condition holds (30 s at most: background calls take time on a busy machine). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
