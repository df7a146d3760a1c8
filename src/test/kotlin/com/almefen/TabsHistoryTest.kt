/*
 * Checks tab switching, tab persistence, per-tab back and forward history, the history dialogs and
 * the camera permission flow of MainActivity under Robolectric. A page load is simulated by
 * loading a URL into the WebView's shadow and reporting progress 100 to its WebChromeClient, and
 * the tests rely on this to record a visit. Each call to start builds a new activity. Tabs survive
 * between instances, so a test can restart and find the earlier tab ids.
 */
package com.almefen

import android.Manifest
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.webkit.PermissionRequest
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TabsHistoryTest {
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The shadow keeps the URL as the last one loaded, and progress 100 marks the load as
     * finished.
     */
    private fun MainActivity.pageLoaded(url: String) {
        binding.webView.loadUrl(url)
        shadowOf(binding.webView).webChromeClient.onProgressChanged(binding.webView, 100)
    }

    private fun lastUrl(activity: MainActivity) = shadowOf(activity.binding.webView).lastLoadedUrl

    @Test
    fun tabsMenuSwitchesAndClosesTabsThatAreKeptAcrossRestarts() {
        val activity = start()
        activity.openInNewTab("https://second.example/")
        activity.showTabsMenu()
        val recycler = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.tabsRecycler)
        // Measure and layout make the RecyclerView create view holders, so that
        // findViewHolderForAdapterPosition returns rows.
        recycler.measure(0, 0); recycler.layout(0, 0, 1000, 1000)
        assertEquals(2, recycler.adapter!!.itemCount)
        // The current tab, which is the new one at index 1, is shown as selected.
        assertTrue(recycler.findViewHolderForAdapterPosition(1)!!.itemView.isSelected)
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.tabRoot).performClick()
        assertEquals(0, activity.currentTabIndex)
        // Switching loads the first tab's page, which is the homepage from settings.
        assertEquals(SettingsManager(activity).homepageUrl, lastUrl(activity))

        val ids = activity.tabs.map { it.id }
        // A second activity restores the same tab ids from storage.
        val restarted = start()
        assertEquals(ids, restarted.tabs.map { it.id })
        // Closing the first tab, which is current, loads the next tab's page.
        restarted.closeTab(0)
        assertEquals("https://second.example/", lastUrl(restarted))
        restarted.closeTab(0)
        assertEquals(1, restarted.tabs.size)
        // Closing the last tab leaves one fresh tab whose id is above every earlier id, so ids are
        // not reused.
        assertTrue(restarted.tabs[0].id > ids.max())
    }

    @Test
    fun backAndForwardGoThroughTheTabsHistory() {
        val activity = start()
        activity.pageLoaded("https://a.example/")
        activity.pageLoaded("https://b.example/")
        // Opening the URL already shown adds no entry, since the history read at the end holds
        // only two.
        activity.openInCurrentTab("https://b.example/")
        // Back loads the previous entry. The next pageLoaded reports that load as finished before
        // forward is pressed.
        activity.onBackPressed()
        assertEquals("https://a.example/", lastUrl(activity))
        activity.pageLoaded("https://a.example/")
        activity.binding.forwardButton.performClick()
        assertEquals("https://b.example/", lastUrl(activity))
        assertEquals(
            listOf("https://a.example/", "https://b.example/"),
            activity.historyRepository.readForTab(activity.currentTab()!!.id).map { it.url }
        )
    }

    @Test
    fun historyDialogOpensAnEntryInANewTab() {
        val activity = start()
        activity.pageLoaded("https://a.example/")
        activity.showHistoryDialog()
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.historyListView)
        assertEquals(1, list.adapter.count)
        // Clicking an entry opens an alert whose neutral button opens the URL in a new tab.
        list.performItemClick(list, 0, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, activity.tabs.size)
        assertEquals("https://a.example/", activity.currentTab()!!.url)
    }

    @Test
    fun allHistoryDrawerActionListsOtherTabsVisitsFromAnEmptyTab() {
        val activity = start()
        activity.pageLoaded("https://a.example/")
        activity.pageLoaded("https://b.example/")
        activity.openInNewTab("https://empty.example/")
        // The drawer action lists visits from all tabs, newest first, even while the current tab
        // has none.
        activity.bottomDrawerExecutor.execute(BottomDrawerActionIds.HISTORY_OPEN_ALL)
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.historyListView)
        assertEquals(listOf("https://b.example/", "https://a.example/"),
            (0 until list.adapter.count).map { (list.adapter.getItem(it) as BrowserHistoryEntry).url })
    }

    @Test
    fun cameraRequestWaitsForTheAndroidPermissionAndTheUsersConsent() {
        val activity = start()
        var granted: Array<String>? = null
        var denied = false
        val request = object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse("https://meet.example")
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>) { granted = resources }
            override fun deny() { denied = true }
        }
        // Without the app's camera permission, the page request is left unanswered and the
        // activity asks Android for CAMERA first.
        shadowOf(activity.binding.webView).webChromeClient.onPermissionRequest(request)
        assertEquals(null, granted)
        assertArrayEquals(
            arrayOf(Manifest.permission.CAMERA),
            shadowOf(activity).lastRequestedPermission.requestedPermissions
        )
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // 0 is PackageManager.PERMISSION_GRANTED. This result grants the pending page request.
        activity.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.CAMERA), intArrayOf(0))
        assertArrayEquals(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted)

        // Once the app holds the camera, a page still gets it only when the user allows it.
        fun answer(button: Int) {
            // Each round resets granted, sends the request again and checks that nothing is
            // granted before the consent dialog is answered.
            granted = null
            shadowOf(activity.binding.webView).webChromeClient.onPermissionRequest(request)
            assertEquals(null, granted)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The negative button denies the page, and the positive button grants video capture.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(denied && granted == null)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertArrayEquals(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted)
    }
}
