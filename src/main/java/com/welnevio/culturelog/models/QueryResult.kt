package com.welnevio.culturelog.models

/**
 * One result of an online search: the id and name the API gives, the author (books only) and the
 * cover url, empty when there is none.
 */
data class QueryResult(val id : Long?, val name : String?, val author : String?, val url : String?)
