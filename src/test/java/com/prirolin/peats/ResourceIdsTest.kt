/*
 * Checks by reflection that every int field in every nested class of R equals the id the resource
 * table gives for the same type and name. It also checks that there are exactly 583 such fields,
 * so adding or removing a resource fails the test until the count is changed. Style names have
 * their underscores turned back into dots for the lookup, since R field names cannot hold dots. A
 * last assertion formats one string with an argument.
 */
package com.prirolin.peats

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The hand-written R.java and aapt's resource table must agree on every id (res/values/public.xml pins them). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceIdsTest {
    @Test
    fun everyIdOfRJavaResolvesByNameToTheSameValue() {
        val res = ApplicationProvider.getApplicationContext<Application>().resources
        // getInt(null) reads static fields; every field in R's nested classes is assumed to be a
        // static int.
        val ids = R::class.java.declaredClasses.flatMap { type ->
            type.declaredFields.map { Triple(type.simpleName, it.name, it.getInt(null)) }
        }
        assertEquals(583, ids.size)
        for ((type, name, id) in ids) {
            // For example, a field Theme_App is looked up as Theme.App.
            val xmlName = if (type == "style") name.replace('_', '.') else name
            // The message names type/name, so a failure points at the resource.
            assertEquals("$type/$name", id, res.getIdentifier(xmlName, type, "com.prirolin.peats"))
        }
        assertEquals("Remove left", res.getString(R.string.string_remove, "left"))
    }
}
