/*
 * Lets the user pick an image through the system content picker and passes the returned Uri to
 * uploadImage, together with a progress dialog and the card and image views. Each engine button
 * sends searchAction its own numeric code.
 */
package com.weldatro.image.search.by.image

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button

class MainActivity : Utility() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<Button>(R.id.pick)!!.setOnClickListener {
            // Request code 1 is never checked in onActivityResult, so any result that carries a
            // data Uri starts an upload.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1)
        }
        // Codes 1, 2 and 3 select Google, Yandex and Bing, in the order SearchActivityTest
        // expects.
        findViewById<Button>(R.id.google)!!.setOnClickListener { searchAction(1, this) }
        findViewById<Button>(R.id.yandex)!!.setOnClickListener { searchAction(2, this) }
        findViewById<Button>(R.id.bing)!!.setOnClickListener { searchAction(3, this) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns no data, so this returns before any dialog is shown.
        val uri = data?.data ?: return
        val dialog = ProgressDialog.show(this, null, "Uploading…")
        uploadImage(uri, dialog, findViewById(R.id.card)!!, findViewById(R.id.image)!!)
    }
}
