/*
 * Drives MainActivity under Robolectric with native graphics. Each test builds a fresh activity,
 * taps buttons by id and reads the next started intent through the shadow. The upload test writes
 * a real 4×4 PNG so that the decoded drawable's width can be checked and the uploaded copy
 * compared byte for byte. The tests share the static Utility.uploadImageuri.
 */
package com.weldatro.image.search.by.image

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView

import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * This is a getter, so each read pops the next started intent, and two reads in a row return
     * different intents.
     */
    private val started get() = shadowOf(activity).nextStartedActivity

    private fun tap(id: Int) = activity.findViewById<View>(id)!!.performClick()

    @Test
    fun pickedImageIsUploadedAndSearchedOnEachEngine() {
        val png = File.createTempFile("picked", ".png")
        ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png)
        tap(R.id.pick)
        val pick = started
        assertEquals(listOf(Intent.ACTION_GET_CONTENT, "image/*"), listOf(pick.action, pick.type))
        // Delivers the temp file as if the picker had returned it. The storage listeners run
        // immediately, so the checks below need no waiting.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))

        val link = Utility.uploadImageuri!!
        assertArrayEquals(png.readBytes(), File(link.path!!).readBytes())
        assertEquals(4, activity.findViewById<ImageView>(R.id.image)!!.drawable.intrinsicWidth)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.card)!!.visibility)
        // withIndex pairs google, yandex and bing with 0, 1 and 2, so each tap must send value
        // index+1; for example, bing sends 3.
        for ((value, id) in listOf(R.id.google, R.id.yandex, R.id.bing).withIndex()) {
            tap(id)
            val search = started
            assertEquals(SearchActivity::class.java.name, search.component!!.className)
            assertEquals(link, search.getParcelableExtra<Uri>("link"))
            assertEquals(value + 1, search.getIntExtra("value", 0))
        }
    }

    @Test
    fun searchBeforeAnyUploadSaysImageIsNotSelected() {
        // Cleared here because the static link can survive from another test in the same JVM.
        Utility.uploadImageuri = null
        tap(R.id.google)
        assertEquals("Image is not selected", ShadowToast.getTextOfLatestToast())
        assertNull(started)
    }

    @Test
    fun failedUploadClosesTheDialogAndSaysSo() {
        tap(R.id.pick)
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///missing")))
        assertEquals("Upload failed", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
