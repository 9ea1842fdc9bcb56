/*
 * Binds a fixed list of search results to rows that show the name, the author and a cover loaded
 * with Glide, and forwards a tap on a row to one handler. The handler is read when the tap
 * happens, so it can be set after the rows are bound; until it is set, taps do nothing.
 */
package com.welnevio.culturelog.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welnevio.culturelog.R
import com.welnevio.culturelog.models.QueryResult

/**
 * List of search results with cover, name and author. A tap hands the result to the handler given
 * to setOnItemClick.
 */
class QueryResultAdapter(private val context : Context, private val results : List<QueryResult>) :
  RecyclerView.Adapter<QueryResultAdapter.ViewHolder>() {

  private var onItemClick : ((QueryResult) -> Unit)? = null

  fun setOnItemClick(onItemClick : (QueryResult) -> Unit) {
    this.onItemClick = onItemClick
  }

  class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
    val ivCover : ImageView = itemView.findViewById(R.id.ivCover)
    val tvName : TextView = itemView.findViewById(R.id.tvName)
    val tvAuthor : TextView = itemView.findViewById(R.id.tvAuthor)
  }

  /**
   * The row is inflated without attaching, since RecyclerView adds it to the parent itself.
   */
  override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : ViewHolder =
    ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_query_result, parent, false))

  override fun onBindViewHolder(holder : ViewHolder, position : Int) {
    val result = results[position]
    // A null name or author shows as empty text.
    holder.tvName.text = result.name
    holder.tvAuthor.text = result.author
    // An empty url fails to load and shows the placeholder
    Glide.with(context)
      .load(result.url)
      .placeholder(R.drawable.ic_thumbnail)
      .error(R.drawable.ic_thumbnail)
      .into(holder.ivCover)
    holder.itemView.setOnClickListener { onItemClick?.invoke(result) }
  }

  override fun getItemCount() : Int = results.size
}
