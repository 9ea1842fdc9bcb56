/*
 * Holds one logged item as plain fields that ItemDao reads and writes, plus a helper that turns
 * the state number into display text. An item built with a null id gets its id when it is
 * inserted, and getId is read after that. Dates are strings such as "01-01-2021" and are empty
 * when unset. The thumbnail is an image file path, empty when the item has none.
 */
package com.welnevio.culturelog.models;

import android.content.Context;

import com.welnevio.culturelog.R;
import com.welnevio.culturelog.utils.Constants;

/**
 * Entity mapped to table "item" by ItemDao. State: 1 finished, 2 in progress, 3 pending.
 */
public class Item {

    private Long id;
    private int category;
    private String thumbnail;
    private String title;
    private String startDate;
    private String finishDate;
    private String comment;
    /**
     * Shown on cards as plain text, so 85 shows as "85".
     */
    private int rating;
    /**
     * The tests derive it from the dates: no dates gives 3, a start date only gives 2, and a
     * finish date gives 1.
     */
    private int state;

    public Item() {
    }

    /**
     * The arguments follow the field order, with comment before rating; passing the dates or the
     * comment in another order compiles but swaps the values.
     */
    public Item(Long id, int category, String thumbnail, String title, String startDate, String finishDate, String comment, int rating, int state) {
        this.id = id;
        this.category = category;
        this.thumbnail = thumbnail;
        this.title = title;
        this.startDate = startDate;
        this.finishDate = finishDate;
        this.comment = comment;
        this.rating = rating;
        this.state = state;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateString(Context context) {
        switch (state) {
            case Constants.STATE_FINISHED:
                return context.getString(R.string.finished);
            case Constants.STATE_PROGRESS:
                return context.getString(R.string.in_progress);
            // Any value other than finished or in progress, such as 0, reads as pending.
            default:
                return context.getString(R.string.pending);
        }
    }

}
