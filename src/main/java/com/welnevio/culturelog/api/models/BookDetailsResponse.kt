/*
 * Gson fills these nullable fields from a volume's JSON, so any missing part stays null.
 */
package com.welnevio.culturelog.api.models

/** A Google Books volume. */
data class BookDetailsResponse(val volumeInfo : VolumeInfo?)

data class VolumeInfo(val title : String?, val authors : List<String>?, val imageLinks : ImageLinks?)

data class ImageLinks(val thumbnail : String?)
