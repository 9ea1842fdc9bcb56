/*
 * Lets the user search one of four catalogues (games, movies, TV shows, books) by the typed name
 * and pick a result, which opens FormActivity in create mode with that result's name and cover.
 * executeQuery shows the progress bar and chooses a query method by category. Each query method
 * sends an asynchronous request, turns every entry into a QueryResult with a cover URL or an empty
 * one, and hands the list to loadRecyclerView. Every success and failure callback hides the bar
 * again. TV shows take two picks: showName stays empty until a show is chosen, and the next list
 * then shows its seasons. Game searches need a bearer token kept in the database; a refused search
 * fetches a new token and retries once.
 */
package com.welnevio.culturelog

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnevio.culturelog.adapters.QueryResultAdapter
import com.welnevio.culturelog.api.ApiService
import com.welnevio.culturelog.api.models.BookDetailsResponse
import com.welnevio.culturelog.api.models.BooksResponse
import com.welnevio.culturelog.api.models.GamesResponse
import com.welnevio.culturelog.api.models.MovieDetailsResponse
import com.welnevio.culturelog.api.models.MoviesResponse
import com.welnevio.culturelog.api.models.SeasonResponse
import com.welnevio.culturelog.api.models.TokenResponse
import com.welnevio.culturelog.models.QueryResult
import com.welnevio.culturelog.utils.Constants
import com.welnevio.culturelog.utils.Utils
import com.welnevio.culturelog.utils.hideKeyboard
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.database.FirebaseDatabase

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class QueryActivity : BaseActivity(), View.OnClickListener {

  /**
   * Set to the shared instance by getGamesToken and storeNewToken, and only used to reach the
   * "token" reference.
   */
  private var database : FirebaseDatabase? = null
  /**
   * Compared against the Constants categories in executeQuery, loadRecyclerView and
   * startFormActivity; startFormActivity requires it to be non-null.
   */
  private var category : Int? = 0
  /**
   * Empty while the list holds shows or another category's results; it holds the picked show's
   * name once that show's seasons have been requested.
   */
  private var showName : String = ""

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_query)

    // getInt gives 0 when extras exist without a "category" key, and the safe calls give null when
    // there are no extras.
    this.category = intent?.extras?.getInt("category")
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    findViewById<ImageView>(R.id.btSearch).setOnClickListener(this)

    // The keyboard's search action runs the same query as the search button; returning true for
    // every action also consumes non-search actions.
    findViewById<TextInputEditText>(R.id.etName).setOnEditorActionListener(  object :
      TextView.OnEditorActionListener {
      override fun onEditorAction(v : TextView?, actionId : Int, event : KeyEvent?) : Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) executeQuery()
        return true
      }
    })
  }

  /**
   * Only btSearch is registered with this listener.
   */
  override fun onClick(v : View?) {
    when (v?.id) {
      R.id.btSearch -> executeQuery()
    }
  }

  override fun onCreateOptionsMenu(menu : Menu?) : Boolean {
    menuInflater.inflate(R.menu.menu_query, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item : MenuItem) : Boolean {
    return when (item.itemId) {
      android.R.id.home -> {
        finish()
        true
      }

      // A null item sends only category and mode, so the form opens empty for manual entry.
      R.id.action_manual -> {
        startFormActivity(null)
        true
      }

      else -> super.onOptionsItemSelected(item)
    }
  }

  /**
   * The progress bar shown here is hidden only by the callbacks of the chosen query, or by
   * refreshToken's failure path in the game flow.
   */
  private fun executeQuery() {
    findViewById<ConstraintLayout>(R.id.progressBar).visibility = View.VISIBLE

    hideKeyboard(this)

    // Categories: 1 movies, 2 books, 3 games, 4 TV shows
    when (category) {
      // Games cannot be searched directly: the stored token must be read first, and getGamesToken
      // calls queryGames when the read completes.
      Constants.CATEGORY_GAMES -> {
        getGamesToken()
      }

      Constants.CATEGORY_MOVIES -> {
        queryMovies()
      }

      Constants.CATEGORY_SHOWS -> {
        queryTvShows()
      }

      Constants.CATEGORY_BOOKS -> {
        queryBooks()
      }
    }
  }

  /**
   * retry is true for the first attempt and false when storeNewToken repeats the search, so each
   * search triggers at most one token refresh.
   */
  private fun queryGames(token : String, retry : Boolean = true) {
    val etName = findViewById<TextInputEditText>(R.id.etName)
    // The typed name is formatted into a string resource to build the request body, which is sent
    // as plain text.
    val queryBody = this.getString(
      R.string.game_query_body,
      etName.text.toString()
    )

    val requestBody = RequestBody.create(
      "text/plain".toMediaTypeOrNull(),
      queryBody
    )

    // For example, a token "abc" becomes the header value "Bearer abc".
    val authToken : String = String.format("Bearer %s", token)

    val apiService = ApiService.create("https://api.igdb.com/v4/")

    apiService.searchGame(authToken, requestBody)
      .enqueue(object : Callback<List<GamesResponse>> {
        override fun onResponse(
          call : Call<List<GamesResponse>>,
          response : Response<List<GamesResponse>>
        ) {
          val queryResults = arrayListOf<QueryResult>()
          // Any status other than 200 is treated as an expired token: a new token is fetched and
          // stored, and the search is sent again once. The progress bar stays visible until that
          // retry answers; if it fails too, its error is shown.
          if (response.code() == 200) {
            val gamesResponse = response.body()!!

            fun processGames(games : List<GamesResponse>) {
              games.forEach {
                // Games without a cover get an empty URL; otherwise the cover URL is passed
                // through Utils.cleanGameCoverUrl.
                if (it.cover != null) {
                  val url : String = Utils.cleanGameCoverUrl(it.cover.url)
                  val queryResult = QueryResult(it.id, it.name, "", url)

                  queryResults.add(queryResult)
                } else {
                  val queryResult = QueryResult(it.id,it.name,"","")
                  queryResults.add(queryResult)
                }
              }
            }

            processGames(gamesResponse)

            loadRecyclerView(queryResults)
            findViewById<ConstraintLayout>(R.id.progressBar).visibility = View.GONE
          } else if (retry) refreshToken() else onFailure(call, HttpException(response))
        }

        // Runs on network errors and directly from onResponse when the retried search is refused,
        // wrapped in an HttpException; it shows the error and hides the bar.
        override fun onFailure(call : Call<List<GamesResponse>>, t : Throwable) {
          Toast.makeText(
            baseContext,
            t.localizedMessage,
            Toast.LENGTH_SHORT
          ).show()
          findViewById<ConstraintLayout>(R.id.progressBar).visibility = View.GONE
        }
      })
  }

  /**
   * Sends the typed name to the movie search and lists each result by title with its poster.
   */
  private fun queryMovies() {
    val etName = findViewById<TextInputEditText>(R.id.etName)
    val query = etName.text.toString()

    val token = "YOUR_TMDB_API_KEY"
    val apiService = ApiService.create("https://api.themoviedb.org/3/")

    apiService.searchMovie(token, query).enqueue(object : Callback<MoviesResponse> {
      override fun onResponse(
        call : Call<MoviesResponse>,
        response : Response<MoviesResponse>
      ) {
        val queryResults = arrayListOf<QueryResult>()

        // An error status leaves the body null; passing an HttpException to onFailure reports it
        // with the same toast. The return then ends onResponse, because onFailure returns Unit.
        val movieResponse = response.body() ?: return onFailure(call, HttpException(response))
        fun processMovies(movies : List<MovieDetailsResponse>) {
          movies.forEach {
            // A null or empty posterPath gives an empty URL; otherwise Utils.buildMoviePosterUrl
            // builds the full address.
            if (it.posterPath.isNullOrEmpty()) {
              val queryResult = QueryResult(it.id, it.title, "", "")
              queryResults.add(queryResult)
            } else {
              val url : String = Utils.buildMoviePosterUrl(it.posterPath)
              val queryResult = QueryResult(it.id, it.title, "", url)
              queryResults.add(queryResult)
            }
          }
        }

        processMovies(movieResponse.results)
        loadRecyclerView(queryResults)
        findViewById<ConstraintLayout>(R.id.progressBar).visibility = View.GONE
      }

      override fun onFailure(call : Call<MoviesResponse>, t : Throwable) {
        Toast.makeText(
          baseContext,
          t.localizedMessage,
          Toast.LENGTH_SHORT
        ).show()
        findViewById<ConstraintLayout>(R.id.progressBar).visibility = View.GONE
      }
    })
  }

  private fun queryTvShows() {
    // Reset before every show search, so the first click on the new list is treated as a show and
    // not a season.
    showName = ""

    val etName = findViewById<TextInputEditText>(R.id.etName)
    val query = etName.text.toString()
    val token = "YOUR_TMDB_API_KEY"
    val apiService = ApiService.create("https://api.themoviedb.org/3/")

    apiService.searchTvShows(token, query).enqueue(object : Callback<MoviesResponse> {
      override fun onResponse(
        call : Call<MoviesResponse>,
        response : Response<MoviesResponse>
      ) {
        val queryResults = arrayListOf<QueryResult>()
        val showResponse = response.body() ?: return onFailure(call, HttpException(response))

        fun processShows(shows : List<MovieDetailsResponse>) {
          shows.forEach {
            if (it.posterPath.isNullOrEmpty()) {
              // Show results use the name field, where movies use title.
              val queryResult = QueryResult(it.id, it.name, "", "")
              queryResults.add(queryResult)
            } else {
              val url : String = Utils.buildMoviePosterUrl(it.posterPath)
              val queryResult = QueryResult(it.id, it.name, "", url)
              queryResults.add(queryResult)
            }
          }
        }

        processShows(showResponse.results)
        loadRecyclerView(queryResults)
        findViewById<ConstraintLayout>(R.id.progressBar).visibility = View.GONE
      }

      override fun onFailure(call : Call<MoviesResponse>, t : Throwable) {
        Toast.makeText(
          baseContext,
          t.localizedMessage,
          Toast.LENGTH_SHORT
        ).show()
        findViewById<ConstraintLayout>(R.id.progressBar).visibility = View.GONE
      }
    })
  }

  /**
   * Called from a list click, not from executeQuery, so it shows the progress bar itself. On
   * success the show list is replaced by that show's seasons while showName stays set, so the next
   * click opens the form.
   */
  private fun querySeasons(showId : Long) {
    findViewById<ConstraintLayout>(R.id.progressBar).visibility = View.VISIBLE
    val token = "YOUR_TMDB_API_KEY"
    val apiService = ApiService.create("https://api.themoviedb.org/3/")

    apiService.getTvShowDetails(showId, token).enqueue(object : Callback<MovieDetailsResponse> {
      override fun onResponse(
        call : Call<MovieDetailsResponse>,
        response : Response<MovieDetailsResponse>
      ) {
        // An error status is routed to onFailure, which also clears showName.
        val showResponse = response.body() ?: return onFailure(call, HttpException(response))
        val queryResults = arrayListOf<QueryResult>()
        val seasons = showResponse.seasons!!

        fun processSeasons(seasons : List<SeasonResponse>) {
          seasons.forEach {
            if (it.posterPath.isNullOrEmpty()) {
              val queryResult = QueryResult(it.id, it.name, "", "")
              queryResults.add(queryResult)
            } else {
              val url : String = Utils.buildMoviePosterUrl(it.posterPath)
              val queryResult = QueryResult(it.id, it.name, "", url)
              queryResults.add(queryResult)
            }
          }
        }

        processSeasons(seasons)
        loadRecyclerView(queryResults)
        findViewById<ConstraintLayout>(R.id.progressBar).visibility = View.GONE
      }

      override fun onFailure(call : Call<MovieDetailsResponse>, t : Throwable) {
        // The list still shows the shows, so the next pick is a show again.
        showName = ""
        Toast.makeText(
          baseContext,
          t.localizedMessage,
          Toast.LENGTH_SHORT
        ).show()
        findViewById<ConstraintLayout>(R.id.progressBar).visibility = View.GONE
      }
    })
  }

  /**
   * The book search needs no token. Results carry the first listed author as their subtitle.
   */
  private fun queryBooks() {
    val etName = findViewById<TextInputEditText>(R.id.etName)
    val query = etName.text.toString()
    val apiService = ApiService.create("https://www.googleapis.com/")
    apiService.searchBooks(query).enqueue(object : Callback<BooksResponse> {
      override fun onResponse(
        call : Call<BooksResponse>,
        response : Response<BooksResponse>
      ) {
        val queryResults = arrayListOf<QueryResult>()
        val booksResponse : BooksResponse = response.body() ?: return onFailure(call, HttpException(response))

        fun processBooks(books : List<BookDetailsResponse>) {
          books.forEach {
            // A book without volumeInfo or authors gets a null author, and a missing title
            // likewise stays null.
            val author = it.volumeInfo?.authors?.get(0)
            val title = it.volumeInfo?.title

            if (it.volumeInfo?.imageLinks?.thumbnail.isNullOrEmpty()) {
              // Books all get the id 1L; startFormActivity reads only name and url, so the id is
              // not passed on.
              val queryResult = QueryResult(1L, title, author, "")
              queryResults.add(queryResult)
            } else {
              // The thumbnail is passed through Utils.buildBookCoverUrl before use.
              val coverUrl : String = Utils.buildBookCoverUrl(it.volumeInfo?.imageLinks?.thumbnail)
              val queryResult = QueryResult(1L, title, author, coverUrl)
              queryResults.add(queryResult)
            }
          }
        }

        val result = booksResponse.items!!
        processBooks(result)
        loadRecyclerView(queryResults)
        findViewById<ConstraintLayout>(R.id.progressBar).visibility = View.GONE
      }

      override fun onFailure(
        call : Call<BooksResponse>,
        t : Throwable
      ) {
        Toast.makeText(
          baseContext,
          t.localizedMessage,
          Toast.LENGTH_SHORT
        ).show()
        findViewById<ConstraintLayout>(R.id.progressBar).visibility = View.GONE
      }

    })
  }

  /**
   * Each call creates a new layout manager and adapter, replacing whatever list was shown before,
   * for example the shows when their seasons arrive.
   */
  private fun loadRecyclerView(results : List<QueryResult>) {
    findViewById<RecyclerView>(R.id.rvResults).layoutManager = LinearLayoutManager(this)
    findViewById<RecyclerView>(R.id.rvResults).setHasFixedSize(true)

    val adapter = QueryResultAdapter(this, results)
    findViewById<RecyclerView>(R.id.rvResults).adapter = adapter
    // Clicks are routed by category and showName; see startFormActivity for how the chosen entry
    // is passed on.
    adapter.setOnItemClick {
      // A TV show picked before any season: list its seasons first
      if (category == Constants.CATEGORY_SHOWS && showName.isEmpty()) {
        // The show's name is kept for the season's final title, and its id selects which details
        // to fetch.
        showName = it.name!!
        querySeasons(it.id!!)
      } else {
        startFormActivity(it)
      }
    }
  }

  /**
   * Builds the extras FormActivity reads: category, create mode and, when an item was picked, its
   * cover and name. Finishing afterwards removes the search screen from the back stack.
   */
  private fun startFormActivity(item : QueryResult?) {
    val intent = Intent(this, FormActivity::class.java)
    val bundle = Bundle()
    bundle.putInt("category", this.category!!)
    bundle.putInt("mode", Constants.MODE_CREATE)
    if (item != null) {
      bundle.putString("cover", item.url)
      if (category != Constants.CATEGORY_SHOWS) {
        bundle.putString("name", item.name)
      } else {
        // For example, showName "Dark" and season "Season 1" give the name "Dark - Season 1".
        bundle.putString("name", String.format("%s - %s", showName, item.name))
      }
    }
    intent.putExtras(bundle)
    startActivity(intent)
    finish()
  }

  /**
   * The game token comes from the database key "token", not from the app. The search starts only
   * once that read completes; a failed read or a missing value searches with an empty token, which
   * is refused and so replaced.
   */
  private fun getGamesToken() {
    database = FirebaseDatabase.getInstance()
    database?.getReference("token")?.get()?.addOnCompleteListener {
      // A value that is not a String is also replaced by an empty token.
      queryGames(if (it.isSuccessful) it.result?.value as? String ?: "" else "")
    }
  }

  /**
   * Requests a fresh game token. On success it hands the token to storeNewToken, which saves it
   * and repeats the game search. On failure, an error status included, search is reported as
   * disabled.
   */
  private fun refreshToken() {
    val apiService = ApiService.create("https://id.twitch.tv/")
    apiService.getNewGameToken().enqueue(object : Callback<TokenResponse> {
      override fun onResponse(
        call : Call<TokenResponse>,
        response : Response<TokenResponse>
      ) {
        // A null body or a missing token field goes to onFailure, so a refused refresh is reported
        // as disabled search as well.
        val newToken = response.body()?.token ?: return onFailure(call, HttpException(response))
        storeNewToken(newToken)
      }

      override fun onFailure(call : Call<TokenResponse>, t : Throwable) {
        Toast.makeText(
          this@QueryActivity,
          this@QueryActivity.getString(R.string.search_disabled),
          Toast.LENGTH_LONG
        ).show()
        findViewById<ConstraintLayout>(R.id.progressBar).visibility = View.GONE
      }
    })
  }

  /**
   * Saves the token under "token" so later game searches read it from the database, then reruns
   * the current search with it, this time without another refresh.
   */
  private fun storeNewToken(token : String) {
    database = FirebaseDatabase.getInstance()
    // The search below runs at once with the token in hand and does not wait for the database
    // write to finish.
    database?.getReference("token")?.setValue(token)
    queryGames(token, false)
  }
}
