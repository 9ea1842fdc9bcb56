/*
 * Modal card that shows one Item from a list, with edit, delete and wrap-around previous/next
 * browsing. position indexes itemsList and item always mirrors itemsList.get(position); each move
 * updates both and redraws through loadDataUI. Editing hands off to FormActivity through the
 * caller's activity. Deleting asks for confirmation, removes the thumbnail file if present and the
 * row, then asks the host screen to reload.
 */
package com.welnevio.culturelog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.welnevio.culturelog.database.DatabaseUtils;
import com.welnevio.culturelog.models.DaoSession;
import com.welnevio.culturelog.models.Item;
import com.welnevio.culturelog.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class DetailsDialog extends Dialog implements View.OnClickListener {

  private Context context;
  private DaoSession daoSession;
  private Item item;
  private ArrayList<Item> itemsList;
  private int position;
  private Activity activity;

  DetailsDialog(Activity activity, Context context, ArrayList<Item> itemsList, int position,
      DaoSession daoSession) {
    super(context);
    this.context = context;
    this.itemsList = itemsList;
    this.position = position;
    // position must be a valid index into itemsList; ArrayList.get throws otherwise, so an empty
    // list cannot open the dialog.
    this.item = itemsList.get(position);
    this.daoSession = daoSession;
    this.activity = activity;
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dialog_details);

    findViewById(R.id.btnEdit).setOnClickListener(this);
    findViewById(R.id.btnDelete).setOnClickListener(this);
    findViewById(R.id.btnPrevious).setOnClickListener(this);
    findViewById(R.id.btnNext).setOnClickListener(this);

    loadDataUI();
  }

  /**
   * Each optional field sets its row's visibility in both branches, because the same views are
   * reused when browsing to another item.
   */
  private void loadDataUI() {
    ((TextView) findViewById(R.id.tvState)).setText(item.getStateString(context));
    ((TextView) findViewById(R.id.tvTitle)).setText(item.getTitle());

    if (!item.getThumbnail().isEmpty()) {
      Glide.with(context)
          .load("file://" + item.getThumbnail())
          .transform(new RoundedCorners(20))
          .into((ImageView) findViewById(R.id.ivThumbnail));
    } else {
      Glide.with(context).load(R.drawable.ic_thumbnail).into((ImageView) findViewById(R.id.ivThumbnail));
    }

    if (!item.getStartDate().isEmpty()) {
      ((TextView) findViewById(R.id.tvStartDate)).setText(item.getStartDate());
      findViewById(R.id.llStartDate).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.llStartDate).setVisibility(View.GONE);
    }

    if (!item.getFinishDate().isEmpty()) {
      ((TextView) findViewById(R.id.tvFinishDate)).setText(item.getFinishDate());
      findViewById(R.id.llFinishDate).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.llFinishDate).setVisibility(View.GONE);
    }

    // A rating of -1 marks no rating, the value FormActivity saves for an empty field.
    if (item.getRating() > -1) {
      ((TextView) findViewById(R.id.tvRating)).setText(
          String.format(Locale.getDefault(), context.getString(R.string.rating_format),
              item.getRating()));
      findViewById(R.id.tvRating).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.tvRating).setVisibility(View.GONE);
    }

    if (!item.getComment().isEmpty()) {
      ((TextView) findViewById(R.id.tvComment)).setText(item.getComment());
      findViewById(R.id.tvComment).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.tvComment).setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnEdit:
        // Closes first; FormActivity reloads the item by the id passed here, so edits go to the
        // stored row.
        dismiss();
        Intent intent = new Intent(context, FormActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("item_id", item.getId());
        bundle.putInt("mode", Constants.MODE_UPDATE);
        bundle.putInt("category", item.getCategory());
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, Constants.REQUEST_CODE);
        break;
      case R.id.btnDelete:
        new AlertDialog.Builder(context)
            .setTitle(R.string.delete)
            .setMessage(String.format(context.getString(R.string.delete_entry_message), item.getTitle()))
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int which) {
                // Only the file is removed, and only if it exists; the row is deleted afterwards
                // either way.
                File file = new File(item.getThumbnail());
                if (file.exists()) {
                  file.delete();
                }
                DatabaseUtils.deleteItem(daoSession, item);
                // After dismissing, the host is cast to ListActivity so its lists refresh without
                // the deleted row.
                dismiss();
                ((ListActivity)activity).reloadScreens();
              }
            })
            .setNegativeButton(android.R.string.no, null).show();
        break;
      case R.id.btnNext:
        position++;
        // Wraps past the end: with three items, position 2 moves to 3, which equals the size, and
        // resets to 0.
        if (position == itemsList.size()) {
          position = 0;
        }
        item = itemsList.get(position);
        loadDataUI();
        break;
      case R.id.btnPrevious:
        position--;
        // Wraps before the start: from position 0 it drops to -1 and jumps to the last index, size
        // - 1.
        if (position < 0) {
          position = itemsList.size() - 1;
        }
        item = itemsList.get(position);
        loadDataUI();
        break;
    }
  }
}
