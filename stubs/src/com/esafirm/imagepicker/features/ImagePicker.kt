// Stand-in for the image picker library (served by no registry here): start() hands the picking to
// Android's own image-pick intent, getImages() turns the Uris it returns into Images with a file path.
package com.esafirm.imagepicker.features

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import com.esafirm.imagepicker.model.Image
import java.io.File

class ImagePicker private constructor(private val fragment: Fragment) {

    // Options of the library's own picker screen; Android's picker takes none of them.
    private var theme = 0
    private var returnAfterFirst = false
    private var folderMode = false
    private var folderTitle = ""
    private var imageTitle = ""
    private var limit = 1
    private var showCamera = false
    private var imageDirectory = ""
    private var imageFullDirectory = ""
    private var origin = ArrayList<Image>()

    fun theme(theme: Int) = apply { this.theme = theme }
    fun returnAfterFirst(returnAfterFirst: Boolean) = apply { this.returnAfterFirst = returnAfterFirst }
    fun folderMode(folderMode: Boolean) = apply { this.folderMode = folderMode }
    fun folderTitle(folderTitle: String) = apply { this.folderTitle = folderTitle }
    fun imageTitle(imageTitle: String) = apply { this.imageTitle = imageTitle }
    fun limit(limit: Int) = apply { this.limit = limit }
    fun showCamera(showCamera: Boolean) = apply { this.showCamera = showCamera }
    fun imageDirectory(imageDirectory: String) = apply { this.imageDirectory = imageDirectory }
    fun imageFullDirectory(imageFullDirectory: String) = apply { this.imageFullDirectory = imageFullDirectory }
    fun origin(origin: ArrayList<Image>) = apply { this.origin = origin }

    fun start(requestCode: Int) {
        appContext = fragment.requireContext().applicationContext
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        // Android's picker enforces no count, so here any limit above 1 allows any number of
        // images.
        if (limit > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        fragment.startActivityForResult(intent, requestCode)
    }

    companion object {
        private var appContext: Context? = null

        fun create(fragment: Fragment) = ImagePicker(fragment)

        fun getImages(data: Intent): List<Image> {
            val uris = ArrayList<Uri>()
            data.clipData?.let { clip -> for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri) }
            if (uris.isEmpty()) data.data?.let { uris.add(it) }
            return uris.mapTo(ArrayList()) { Image(pathOf(it)) }
        }

        /**
         * A file Uri is its own path; a content Uri is copied into the app's cache first.
         */
        private fun pathOf(uri: Uri): String {
            if (uri.scheme == null || uri.scheme == "file") return uri.path!!
            val context = appContext!!
            val file = File(context.cacheDir, "picked_${System.nanoTime()}.jpg")
            context.contentResolver.openInputStream(uri)!!.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
            return file.path
        }
    }
}
