/*
 * Wires a ShushuInterface up the way a host would and then calls its annotated methods by name.
 * load sets the listener before onInit and gives it the activity. call searches the public methods
 * for a YFunction whose name matches and decodes the JSON text into the first parameter's type
 * with Gson. run feeds every line of the calls file through call on one plug-in and prints each
 * result as its code and message.
 */
package com.renvanex.shushu;

import android.app.Activity;

import com.google.gson.Gson;
import com.renvanex.ymnsdk.feature.protocol.YFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Stands in for the ymnsdk core, the host: makes the calls of the file -Dcalls, one a line. */
@RunWith(RobolectricTestRunner.class)
public class ShushuHost {
    static ShushuInterface load(Activity activity, ShushuInterface.ResultListener listener) {
        ShushuInterface plugin = new ShushuInterface();
        plugin.setResultListener(listener);
        plugin.onInit(activity);
        return plugin;
    }

    static void call(ShushuInterface plugin, String name, String json) throws Exception {
        for (Method method : plugin.getClass().getMethods()) {
            YFunction function = method.getAnnotation(YFunction.class);
            if (function != null && function.name().equals(name)) {
                Class<?>[] types = method.getParameterTypes();
                // A method with no parameters is called with no arguments, so any JSON given for
                // it is ignored. Otherwise only the first parameter is filled; a null json makes
                // Gson return null. An exception thrown by the method reaches the caller wrapped
                // in InvocationTargetException.
                method.invoke(plugin, types.length == 0 ? new Object[0] : new Object[] {new Gson().fromJson(json, types[0])});
                return;
            }
        }
        throw new IllegalArgumentException("no function " + name);
    }

    @Test
    public void run() throws Exception {
        ShushuInterface plugin = load(Robolectric.buildActivity(Activity.class).setup().get(),
                (code, msg) -> System.out.println(code + " " + msg));
        // The file path comes from the system property calls; if that property is unset, Paths.get
        // fails with NullPointerException before any call is made.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // The limit of 2 keeps spaces inside the JSON: "shu_trackEvent {"a": 1}" splits into
            // the name and the whole JSON text. A line with no space passes null.
            String[] parts = line.split(" ", 2);
            call(plugin, parts[0], parts.length > 1 ? parts[1] : null);
        }
    }
}
