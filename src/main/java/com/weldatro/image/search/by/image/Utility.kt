/*
 * Uploads a picked image to Firebase Storage and launches a search on its public download URL.
 * uploadImage stores that URL in the companion's uploadImageuri, which is shared by every instance
 * and subclass. searchAction then hands the URL and an engine code to SearchActivity, and it
 * refuses to launch while no URL is stored.
 */
package com.weldatro.image.search.by.image

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.storage.FirebaseStorage

open class Utility: AppCompatActivity(){
   companion object{
       /**
        * Holds the download URL, not the local file uri; stays null until the first successful
        * upload and then keeps the latest one.
        */
       var uploadImageuri: Uri? = null
   }

    /**
     * Uploads the image to Firebase Storage under a nanoTime-based .png name. The preview and card
     * appear only after the download URL has been stored; a failure closes the dialog.
     */
    fun uploadImage(uri: Uri, progressBar: ProgressDialog, cardView: LinearLayout, image: ImageView) {
        val storageRef = FirebaseStorage.getInstance().reference.child(System.nanoTime().toString()+".png")
        storageRef.putFile(uri).addOnProgressListener {
            this.runOnUiThread {
            }
        }.addOnSuccessListener {
            // A finished upload does not yet give a public address; the URL comes from a second
            // asynchronous request.
            it.storage.downloadUrl.addOnCompleteListener { task ->
                if (!task.isSuccessful) return@addOnCompleteListener progressBar.dismiss()
                uploadImageuri = task.result!!
                this.runOnUiThread {

                    // The preview shows the local uri, so it does not have to be downloaded again.
                    image.setImageURI(uri)
                    progressBar.dismiss()
                    cardView.visibility = View.VISIBLE
                }

            }
        }.addOnFailureListener {
            progressBar.dismiss()
            Toast.makeText(this, "Upload failed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * value is passed through unchanged as the engine code that SearchActivity reads.
     */
    fun searchAction(value:Int, context: Context){

        if (uploadImageuri==null){

            Toast.makeText(context, "Image is not selected", Toast.LENGTH_SHORT).show()
        }
        else{

            context.startActivity(
                Intent(context, SearchActivity::class.java)
                    .putExtra("link", uploadImageuri)
                    .putExtra("value",value)
            )
        }
    }
}
