/*
 * Shows reverse image search results for an image hosted at a public URL inside a WebView.
 * onCreate reads that URL (the "link" extra) and an engine code (the "value" extra) from the
 * launching intent. It enables JavaScript and DOM storage on the WebView and loads the chosen
 * engine's search page with the URL percent-encoded into its query. A WebViewClient forwards each
 * page start and finish to onPageStarted and onPageFinished, which switch between the loading
 * indicator and the WebView.
 */
package com.weldatro.image.search.by.image

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.weldatro.image.search.by.image.databinding.ActivitySearchBinding

import java.net.URLEncoder

class SearchActivity : AppCompatActivity() {
    /**
     * Set once in onCreate from the "link" extra and only read while building the search URL.
     */
    private lateinit var uploadImageuri: Uri
    /**
     * Assigned right after super.onCreate; the !! uses elsewhere rely on onCreate having run
     * first.
     */
    private var binding : ActivitySearchBinding? = null
    /**
     * Engine code from the caller: 1 selects Google, 2 selects Yandex and any other number selects
     * Bing.
     */
    private var value = 1
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        val view = binding!!.root
        setContentView(view)

        // A missing "link" extra makes the !! throw, so the activity must be started with a Uri
        // under that key, as searchAction does.
        uploadImageuri = intent?.getParcelableExtra("link")!!
        // Defaults to 1, so an intent without "value" searches Google.
        value = intent?.getIntExtra("value",1)!!

        binding!!.back.setOnClickListener {
            onBackPressed()
        }

        // All three branches set up the WebView in the same way and differ only in the search URL
        // they load.
        when(value){
            1 ->{
                binding?.webView?.apply {
                    settings.apply {
                        // Search result pages are scripted, so JavaScript and DOM storage are
                        // enabled; the SuppressLint on onCreate silences the lint warning for this
                        // setting.
                        javaScriptEnabled = true
                        allowContentAccess = true
                        domStorageEnabled = true
                        loadsImagesAutomatically = true
                    }
                    webViewClient = WebViewClient()
                    // Routes page events back to the activity so the loading UI follows each page
                    // load in the WebView.
                    webViewClient = object : WebViewClient() {
                        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                            super.onPageStarted(view, url, favicon)
                            onPageStarted()
                        }

                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                           onPageFinished()
                        }
                    }
                }
                Log.d("GoogleFragment", "onCreateView: | $uploadImageuri")
                binding?.webView?.loadUrl("https://www.google.com/searchbyimage?image_url=${URLEncoder.encode(uploadImageuri.toString(), Charsets.UTF_8.name())}")
            }
            2-> {

                binding?.webView?.apply {
                    settings.apply {
                        javaScriptEnabled = true
                        allowContentAccess = true
                        domStorageEnabled = true
                        loadsImagesAutomatically = true
                    }
                    webViewClient = WebViewClient()
                    webViewClient = object : WebViewClient() {
                        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                            super.onPageStarted(view, url, favicon)
                            onPageStarted()
                        }

                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            onPageFinished()
                        }
                    }
                }
                Log.d("GoogleFragment", "onCreateView: | $uploadImageuri")
                // Yandex takes the image address in its url parameter, encoded the same way.
                binding?.webView?.loadUrl("https://yandex.com/images/search?rpt=imageview&url=${URLEncoder.encode(uploadImageuri.toString(), Charsets.UTF_8.name())}")
            }
            else ->{

                binding?.webView?.apply {
                    settings.apply {
                        javaScriptEnabled = true
                        allowContentAccess = true
                        domStorageEnabled = true
                        loadsImagesAutomatically = true
                    }
                    webViewClient = WebViewClient()
                    webViewClient = object : WebViewClient() {
                        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                            super.onPageStarted(view, url, favicon)
                            onPageStarted()
                        }

                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            onPageFinished()
                        }
                    }
                }
                Log.d("GoogleFragment", "onCreateView: | $uploadImageuri")
                // Bing receives the encoded address after the imgurl: prefix inside its q
                // parameter.
                binding?.webView?.loadUrl("https://www.bing.com/images/search?view=detailv2&iss=sbi&FORM=SBIHMP&sbisrc=UrlPaste&q=imgurl:${URLEncoder.encode(uploadImageuri.toString(), Charsets.UTF_8.name())}")
            }
        }
    }

    /**
     * Hides the WebView behind the progress bar and loading text while a page loads.
     */
    private fun onPageStarted(){
        binding!!.progressBar.visibility = View.VISIBLE
        binding!!.loadingTv.visibility = View.VISIBLE
        binding!!.webView.visibility = View.GONE
    }

    /**
     * Reverses onPageStarted once a load completes, revealing the page.
     */
    private fun onPageFinished(){
        binding!!.webView.visibility = View.VISIBLE
        binding!!.progressBar.visibility = View.GONE
        binding!!.loadingTv.visibility = View.GONE
    }
}
