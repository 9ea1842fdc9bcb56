package com.welnevio.culturelog.api.models

/** A TMDB search, of movies or of TV shows. */
data class MoviesResponse(val results : List<MovieDetailsResponse>)
