package com.welnevio.culturelog.api.models

/** An IGDB game; the cover url leaves out the scheme ("//images.igdb.com/..."). */
data class GamesResponse(val id : Long?, val name : String?, val cover : Cover?)

data class Cover(val url : String?)
