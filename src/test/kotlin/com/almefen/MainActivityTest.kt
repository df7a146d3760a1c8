/*
 * Checks that a freshly set-up main activity contains each view of the main screen reached through
 * its binding and that it loads the homepage from SettingsManager.
 */
package com.almefen

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsWithEveryViewOfTheMainScreenAndLoadsTheHomepage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val b = activity.binding
        val views: List<View> = listOf(
            b.urlBar, b.urlInput, b.goButton, b.forwardButton, b.quickBookmarkButton,
            b.analysisButton, b.webView, b.bottomDrawerContainer, b.bottomDrawerHandle,
            b.bottomDrawerButtonLeft, b.bottomDrawerButtonCenter, b.bottomDrawerButtonRight,
            b.bottomDrawerButtonExtra
        )
        // Finding each binding view's id through the activity confirms the view is part of its
        // content view.
        views.forEach { assertNotNull(activity.findViewById<View>(it.id)) }
        assertEquals(SettingsManager(activity).homepageUrl, shadowOf(b.webView).lastLoadedUrl)
    }
}
