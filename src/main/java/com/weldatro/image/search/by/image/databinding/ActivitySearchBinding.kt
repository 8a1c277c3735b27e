/*
 * Inflates the search screen layout once and keeps typed references to its back button, progress
 * bar, loading text and web view, so callers can use them without repeated lookups.
 */
package com.weldatro.image.search.by.image.databinding

import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.weldatro.image.search.by.image.R

/** View binding of res/layout/activity_search.xml. */
class ActivitySearchBinding(
    val root: LinearLayout,
    val back: ImageView,
    val progressBar: ProgressBar,
    val loadingTv: TextView,
    val webView: WebView
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivitySearchBinding {
            // The layout is inflated with no parent, so the caller must set root as the content
            // view. Each !! makes inflate fail at once if an id is absent from the layout.
            val root = inflater.inflate(R.layout.activity_search, null, false) as LinearLayout
            return ActivitySearchBinding(root, root.findViewById(R.id.back)!!, root.findViewById(R.id.progressBar)!!,
                root.findViewById(R.id.loadingTv)!!, root.findViewById(R.id.webView)!!)
        }
    }
}
