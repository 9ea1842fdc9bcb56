package com.welnevio.culturelog.api.models

import com.google.gson.annotations.SerializedName

/** A season of a TMDB TV show. */
data class SeasonResponse(
  val id : Long?,
  val name : String?,
  @SerializedName("poster_path") val posterPath : String?
)
