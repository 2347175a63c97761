/*
 * Checks the life of WebnavTaskPlugin as a Console starts and stops it. The shared default
 * instance and its bundle context exist only between start and stop. The plugin's service
 * callbacks get and release a registered service, and log a change to it.
 */
package com.ibm.i5OS.webnav.taskextension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import standin.Console;

class PluginTest
{
    @Test
    void startsOnTheFrameworksContextAndStopClearsIt() throws Exception
    {
        Console console = new Console();
        WebnavTaskPlugin plugin = WebnavTaskPlugin.getDefault();
        assertSame(console.plugin, plugin);
        // Bundle id 0 is the OSGi system bundle, so the plugin was started with the framework's
        // own context.
        assertEquals(0, plugin.getBundleContext().getBundle().getBundleId());
        assertNotNull(WebnavTaskPlugin.getLogger());

        // Stopping must clear both the static default and the instance's context; the plugin
        // variable kept above still reaches the old instance for the second check.
        console.stop();
        assertNull(WebnavTaskPlugin.getDefault());
        assertNull(plugin.getBundleContext());
    }

    @Test
    void serviceCallbacksGetReleaseAndLog() throws Exception
    {
        Console console = new Console();
        try
        {
            BundleContext context = console.plugin.getBundleContext();
            Runnable service = () -> { };
            ServiceReference<Runnable> reference = context.registerService(Runnable.class, service, null).getReference();

            assertSame(service, console.plugin.addingService(reference));
            // In OSGi, getUsingBundles lists the bundles holding the service and is null when none
            // does, so these checks show that addingService got the service and removedService
            // released it.
            assertEquals(1, reference.getUsingBundles().length);
            console.plugin.removedService(reference, service);
            assertNull(reference.getUsingBundles());

            List<LogRecord> records = new ArrayList<>();
            Handler handler = new Handler()
            {
                public void publish(LogRecord record)
                {
                    records.add(record);
                }

                public void flush()
                {
                }

                public void close()
                {
                }
            };
            WebnavTaskPlugin.getLogger().addHandler(handler);
            // FINE lets a record that modifiedService logs at FINE or above reach the handler; the
            // finally block resets the level to null (inherit the parent's) and detaches the
            // handler.
            WebnavTaskPlugin.getLogger().setLevel(Level.FINE);
            try
            {
                console.plugin.modifiedService(reference, service);
            }
            finally
            {
                WebnavTaskPlugin.getLogger().setLevel(null);
                WebnavTaskPlugin.getLogger().removeHandler(handler);
            }
            assertTrue(records.get(0).getMessage().startsWith("modified service="));
        }
        finally
        {
            // Stopping in finally stops the plugin even when an assertion above fails.
            console.stop();
        }
    }
}
