package com.welnevio.culturelog.api.models

/** A Google Books search; the API leaves "items" out when nothing matches. */
data class BooksResponse(val items : List<BookDetailsResponse> = emptyList())
