/*
 * Answers content-resolver queries on the "media" authority from an in-memory SQLite table of
 * images. Only addImage fills the table, and it also writes the PNG file each row points at.
 * install registers the provider and returns that same instance, so tests add rows to the very
 * table the app queries. Writes through the provider change nothing.
 */
package com.galvono.photoeditor

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

/**
 * The device's media store, which belongs to the host: a provider for the authority "media" over a
 * SQLite table of images with the columns the app reads, filled with image files the test writes.
 */
class TestMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // create(null) makes an in-memory database, so rows last only as long as this provider.
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, " +
                "bucket_display_name TEXT, _size INTEGER, datetaken INTEGER)")
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        // A uri that ends in no number, like the images collection, queries the whole table with
        // the caller's selection and order.
        val id = uri.lastPathSegment?.toLongOrNull() ?: return db.query("images", projection,
                selection, selectionArgs, null, null, sortOrder)
        // For .../media/7 with selection "_size > ?", the filter becomes "_id = ? AND (_size > ?)"
        // with args 7 and then the caller's. The brackets keep an OR inside the selection from
        // escaping the id filter.
        val where = "_id = ?" + if (selection.isNullOrEmpty()) "" else " AND ($selection)"
        return db.query("images", projection, where, arrayOf(id.toString()) + (selectionArgs ?: emptyArray()),
                null, null, sortOrder)
    }

    /** Writes the bitmap as a PNG file in the bucket's folder and lists it; returns its content uri. */
    fun addImage(bucket: String, bitmap: Bitmap, takenAt: Long = System.currentTimeMillis()): Uri {
        val dir = File(Environment.getExternalStorageDirectory(), "DCIM/$bucket").apply { mkdirs() }
        // nanoTime keeps file names apart when two images share a bucket and a date.
        val file = File(dir, "img$takenAt-${System.nanoTime()}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val values = ContentValues().apply {
            put("_data", file.path)
            put("bucket_display_name", bucket)
            put("_size", file.length())
            put("datetaken", takenAt)
        }
        val id = db.insert("images", null, values)
        // The uri ends in the new row id, which query then matches.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toString())
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun getType(uri: Uri): String? = null

    companion object {
        fun install(): TestMediaStore = Robolectric.setupContentProvider(TestMediaStore::class.java, "media")
    }
}
