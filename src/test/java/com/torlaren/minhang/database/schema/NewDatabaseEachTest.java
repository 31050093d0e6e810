/*
 * Robolectric calls this plugin's onSetupApplicationState before each test's application is made.
 * The plugin clears a static field by reflection and empties the ObjectCache singleton.
 */
package com.torlaren.minhang.database.schema;

import com.torlaren.minhang.database.entity.cache.ObjectCache;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test gets a new app with its own files in the same JVM: before the app is made, the database
 * helper of the last test's app and the rows cached from its database are dropped. Robolectric finds
 * this through META-INF/services.
 */
public class NewDatabaseEachTest implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // The field is found only by the name "instance", so renaming it in AppDatabaseHelper
        // breaks every test at setup.
        ReflectionHelpers.setStaticField(AppDatabaseHelper.class, "instance", null);
        ObjectCache.getInstance().cleanup();
    }
}
