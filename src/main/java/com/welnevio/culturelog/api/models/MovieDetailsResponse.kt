package com.welnevio.culturelog.api.models

import com.google.gson.annotations.SerializedName

/** A TMDB movie (title) or TV show (name); the details of a show add its seasons. */
data class MovieDetailsResponse(
  val id : Long?,
  val title : String?,
  val name : String?,
  @SerializedName("poster_path") val posterPath : String?,
  val seasons : List<SeasonResponse>?
)
