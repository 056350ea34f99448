/*
 * Launches MainActivity through a Compose rule and checks two things: that its injected dataStore
 * is the DataStoreManager object itself, and that text containing Agree appears within five
 * seconds.
 */
package com.prirolin.peats.peats

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: the launcher activity, injected through Hilt, shows the first-run Privacy screen. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnThePrivacyScreen() {
        // === compares identity, so an equal but different instance would fail.
        assertTrue(rule.activity.dataStore === com.prirolin.peats.base.utils.DataStoreManager)
        // waitUntil throws if no node with that text appears within 5000 ms, which fails the test.
        rule.waitUntil(5000) { rule.onAllNodesWithText("Agree", substring = true).fetchSemanticsNodes().isNotEmpty() }
    }
}
