/*
 * Declares the Retrofit calls for the four search services and builds a client for one base url.
 * Every path here is relative to that base url, so callers create one instance per service. Each
 * method returns a Call that runs only when the caller executes or enqueues it.
 */
package com.welnevio.culturelog.api

import com.welnevio.culturelog.api.models.BooksResponse
import com.welnevio.culturelog.api.models.GamesResponse
import com.welnevio.culturelog.api.models.MovieDetailsResponse
import com.welnevio.culturelog.api.models.MoviesResponse
import com.welnevio.culturelog.api.models.TokenResponse

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The web APIs of the searches: TMDB (movies and shows), Google Books, IGDB (games) and Twitch,
 * which issues the IGDB tokens. Each is created on its own base url.
 */
interface ApiService {

  /**
   * TMDB takes its key as the api_key query parameter, and the TV search returns the same response
   * type.
   */
  @GET("search/movie")
  fun searchMovie(@Query("api_key") token : String, @Query("query") query : String) : Call<MoviesResponse>

  @GET("search/tv")
  fun searchTvShows(@Query("api_key") token : String, @Query("query") query : String) : Call<MoviesResponse>

  @GET("tv/{id}")
  fun getTvShowDetails(@Path("id") id : Long, @Query("api_key") token : String) : Call<MovieDetailsResponse>

  /**
   * Google Books is called with the query alone.
   */
  @GET("books/v1/volumes")
  fun searchBooks(@Query("q") query : String) : Call<BooksResponse>

  /**
   * The caller passes the whole Authorization value; the body is sent as given, and the reply is a
   * JSON array.
   */
  @Headers("Client-ID: YOUR_TWITCH_CLIENT_ID")
  @POST("games")
  fun searchGame(@Header("Authorization") token : String, @Body body : RequestBody) : Call<List<GamesResponse>>

  @POST("oauth2/token?client_id=YOUR_TWITCH_CLIENT_ID&client_secret=YOUR_TWITCH_CLIENT_SECRET&grant_type=client_credentials")
  fun getNewGameToken() : Call<TokenResponse>

  companion object {
    // Retrofit requires the base url to end in a slash; "tv/{id}" with id 42 then resolves to
    // "tv/42" under it.
    fun create(baseUrl : String) : ApiService = Retrofit.Builder()
      .baseUrl(baseUrl)
      .addConverterFactory(GsonConverterFactory.create())
      .build()
      .create(ApiService::class.java)
  }
}
