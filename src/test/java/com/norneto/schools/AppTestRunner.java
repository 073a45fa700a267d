package com.norneto.schools;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.DefaultManifestFactory;
import org.robolectric.internal.ManifestFactory;

/**
 * Runs a test class inside one of the three apps: its manifest (package, launcher) and resource
 * APK, as tools/android-resources.sh writes them to target/apps/: the one the class names, else the
 * one the system property app names, else the parent app.
 */
public class AppTestRunner extends RobolectricTestRunner {

    /** parent, schooluser or transport */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface App {
        String value();
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected ManifestFactory getManifestFactory(Config config) {
        App app = getTestClass().getJavaClass().getAnnotation(App.class);
        String name = "/apps/" + (app != null ? app.value() : System.getProperty("app", "parent")) + ".properties";
        Properties properties = new Properties();
        try (InputStream in = AppTestRunner.class.getResourceAsStream(name)) {
            properties.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("No " + name + ": run the build's generate-sources first", e);
        }
        return new DefaultManifestFactory(properties);
    }
}
