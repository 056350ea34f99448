/*
 * Checks that ActionRepository keeps a bounded log: after 52 recorded actions, only the newest 50
 * remain, oldest first.
 */
package com.prirolin.peats.peats.data.repository

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActionRepositoryTest {

    @Test
    fun keepsOnlyTheLatestFiftyActionsOldestFirst() {
        val repo = ActionRepository()
        (1..52).forEach { repo.recordAction("step $it") }

        val actions = repo.getActions()
        assertEquals(50, actions.size)
        // Steps 1 and 2 were dropped; entries carry a prefix before ": ", so only their ends are
        // compared.
        assertTrue(actions.first().endsWith(": step 3"))
        assertTrue(actions.last().endsWith(": step 52"))
    }
}
