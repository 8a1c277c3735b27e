/*
 * Stand-in for Firebase Storage: the bucket is a folder under java.io.tmpdir, putFile copies a
 * file: Uri's file into it, a download URL is the copy's file: Uri. Listeners are called at once.
 */
package com.google.firebase.storage

import android.net.Uri

import java.io.File
import java.io.IOException

class FirebaseStorage(val reference: StorageReference) {
    companion object {
        fun getInstance() = FirebaseStorage(StorageReference(File(System.getProperty("java.io.tmpdir"), "firebase-storage")))
    }
}

class StorageReference(private val file: File) {
    val downloadUrl get() = Task(Uri.fromFile(file))

    fun child(name: String) = StorageReference(File(file, name))

    fun putFile(uri: Uri) = UploadTask(UploadTask.TaskSnapshot(this),
        try { File(uri.path!!).copyTo(file, true); null } catch (e: IOException) { e })
}

class Task<T>(val result: T?) {
    val isSuccessful get() = result != null
    fun addOnCompleteListener(listener: (Task<T>) -> Unit) = apply { listener(this) }
}

class UploadTask(private val snapshot: TaskSnapshot, private val failure: IOException?) {
    class TaskSnapshot(val storage: StorageReference)

    fun addOnProgressListener(listener: (TaskSnapshot) -> Unit) = apply { listener(snapshot) }

    fun addOnSuccessListener(listener: (TaskSnapshot) -> Unit) = apply { if (failure == null) listener(snapshot) }

    fun addOnFailureListener(listener: (Exception) -> Unit) = apply { failure?.let(listener) }
}
