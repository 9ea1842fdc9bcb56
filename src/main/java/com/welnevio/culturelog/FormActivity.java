/*
 * Create-or-edit form for one Item. onCreate reads the launch extras (mode, category, and optional
 * name, cover and item_id), prefills the fields and, for an edit, loads the stored item. The save
 * menu action validates with areValuesCorrect, writes through saveItem and closes on success. The
 * thumbnail comes from a gallery pick or a downloaded cover, then a 2:3 crop whose output path
 * lands in thumbnail via onActivityResult. Date fields open pickers instead of a keyboard, and the
 * item's state is derived from which dates are filled.
 */
package com.welnevio.culturelog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welnevio.culturelog.database.DatabaseUtils;
import com.welnevio.culturelog.models.Item;
import com.welnevio.culturelog.utils.Constants;
import com.welnevio.culturelog.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class FormActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Launch mode from the extras; saveItem switches it to create when no stored item was found.
   */
  private int mode;
  /**
   * Null until an edit loads its row; saveItem then reuses it or builds a fresh one.
   */
  private Item item;
  /**
   * Path of the cropped image file to save; stays empty unless an edit's item had one or a crop
   * succeeded.
   */
  private String thumbnail = "";
  private DatePickerDialog startDatePickerDialog;
  private DatePickerDialog finishDatePickerDialog;
  private EditText etStartDate;
  private EditText etFinishDate;
  private EditText etRating;
  private EditText etComment;
  private EditText etTitle;
  private ImageView ivThumbnail;
  private int category;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_form);

    ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle("");
    }

    ivThumbnail = findViewById(R.id.ivThumbnail);

    Calendar calendar = Calendar.getInstance();
    // Both pickers start on today's date. Their listeners write into etStartDate and etFinishDate,
    // which are assigned further down; this works because a listener only runs when the user picks
    // a date, after onCreate.
    startDatePickerDialog =
        new DatePickerDialog(new ContextThemeWrapper(this, R.style.date_picker_dialog),
            new DatePickerDialog.OnDateSetListener() {
              @Override
              public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                etStartDate.setText(Utils.dateToString(newDate.getTime()));
              }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH));

    calendar = Calendar.getInstance();
    finishDatePickerDialog =
        new DatePickerDialog(new ContextThemeWrapper(this, R.style.date_picker_dialog),
            new DatePickerDialog.OnDateSetListener() {
              @Override
              public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                etFinishDate.setText(Utils.dateToString(newDate.getTime()));
              }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH));

    etStartDate = findViewById(R.id.etStartDate);
    // Not focusable and with no input type, so a tap shows no keyboard and goes to onClick, which
    // opens the picker.
    etStartDate.setFocusableInTouchMode(false);
    etStartDate.setInputType(InputType.TYPE_NULL);
    etStartDate.setOnClickListener(this);

    etFinishDate = findViewById(R.id.etFinishDate);
    etFinishDate.setFocusableInTouchMode(false);
    etFinishDate.setInputType(InputType.TYPE_NULL);
    etFinishDate.setOnClickListener(this);

    etTitle = findViewById(R.id.etTitle);
    etRating = findViewById(R.id.etRating);
    etComment = findViewById(R.id.etComment);

    findViewById(R.id.btnClearStart).setOnClickListener(this);
    findViewById(R.id.btnClearFinish).setOnClickListener(this);
    findViewById(R.id.btnGallery).setOnClickListener(this);

    Bundle bundle = getIntent().getExtras();

    if (bundle != null) {
      mode = bundle.getInt("mode");
      category = bundle.getInt("category");

      // A name extra prefills the title; without it the field is set empty.
      etTitle.setText(bundle.getString("name", ""));

      // A cover extra is downloaded as a bitmap, turned into a Uri by Utils.getBitmapUri and
      // cropped onto that same Uri (generateNewDest false), so the result comes back through
      // onActivityResult like a gallery pick.
      if (bundle.getString("cover") != null && !bundle.getString("cover").isEmpty()) {
        Glide.with(this)
            .asBitmap()
            .load(bundle.getString("cover", ""))
            .into(new CustomTarget<Bitmap>() {
              @Override
              public void onResourceReady(Bitmap resource,
                  Transition<? super Bitmap> transition) {
                Uri uri = Utils.getBitmapUri(getApplicationContext(), resource);
                startCrop(uri, false);
              }

              @Override
              public void onLoadCleared(Drawable placeholder) {

              }
            });
      }

      // For edits the row is fetched by item_id; when it is gone, item stays null and the fields
      // keep what the extras put in.
      if (mode == Constants.MODE_UPDATE) {
        long itemId = bundle.getLong("item_id");

        item = DatabaseUtils.getItemById(getCultureApplication().getDaoSession(), itemId);

        if (item != null) {
          if (item.getThumbnail() != null && !item.getThumbnail().isEmpty()) {
            // Keeping the old path means saving without a new crop preserves the existing
            // thumbnail.
            thumbnail = item.getThumbnail();

            Glide.with(this)
                .load("file://" + item.getThumbnail())
                .transform(new CenterCrop(), new RoundedCorners(20))
                .into(ivThumbnail);
          }

          etTitle.setText(item.getTitle());
          etStartDate.setText(item.getStartDate());
          etFinishDate.setText(item.getFinishDate());

          // -1 stands for no rating, so the field is left blank rather than showing -1.
          if (item.getRating() > -1) {
            etRating.setText(String.valueOf(item.getRating()));
          }

          etComment.setText(item.getComment());
        }
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_form, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_save:
        // An invalid form stays open with the error shown on the offending field.
        if (areValuesCorrect()) {
          saveItem();
          finish();
        }
        return true;
      // Closes without saving; anything typed is discarded.
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private boolean areValuesCorrect() {
    if (etTitle.getText().toString().isEmpty()) {
      etTitle.setError(getString(R.string.required_field));
      return false;
    }

    // An empty rating is allowed and later saved as -1; otherwise it must lie in 0..100 inclusive,
    // so 100 passes and 101 is rejected.
    if (!etRating.getText().toString().isEmpty()) {
      int rating = Integer.parseInt(etRating.getText().toString());

      if (rating < 0 || rating > 100) {
        etRating.setError(getString(R.string.rating_should_be));
        return false;
      }
    }

    return true;
  }

  /**
   * Mode 1, or an edit whose item was not found, builds a new Item; any other mode updates the item
   * loaded in onCreate. Every field is overwritten from the form, so cleared fields are saved as
   * empty strings.
   */
  private void saveItem() {
    // An edit whose row is gone is saved as a new item
    if (mode == Constants.MODE_CREATE || item == null) {
      // New item
      mode = Constants.MODE_CREATE;
      item = new Item();
    }

    // category comes from the launch extras, not from the loaded row, so an edit keeps whatever
    // the caller passed.
    item.setCategory(category);
    item.setThumbnail(thumbnail);
    item.setTitle(etTitle.getText().toString());
    item.setStartDate(etStartDate.getText().toString());
    item.setFinishDate(etFinishDate.getText().toString());

    if (etRating.getText().toString().isEmpty()) {
      item.setRating(-1);
    } else {
      item.setRating(Integer.parseInt(etRating.getText().toString()));
    }

    item.setComment(etComment.getText().toString());

    // State follows the date fields as they are at save time, not the values stored before.
    item.setState(calculateState());

    if (mode == Constants.MODE_CREATE) {
      DatabaseUtils.insertItem(getCultureApplication().getDaoSession(), item);

      // Analytics only on create: ITEM_CATEGORY is "Create" and ITEM_NAME names the category; an
      // unlisted category sends the event without ITEM_NAME.
      Bundle bundle = new Bundle();
      bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Create");
      switch (category) {
        case Constants.CATEGORY_BOOKS:
          bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Book");
          break;
        case Constants.CATEGORY_GAMES:
          bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Game");
          break;
        case Constants.CATEGORY_MOVIES:
          bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Movie");
          break;
        case Constants.CATEGORY_SHOWS:
          bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Show");
          break;
      }

      getCultureApplication().getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    } else {
      DatabaseUtils.updateItem(getCultureApplication().getDaoSession(), item);
    }
  }

  // 3 = no dates set, 2 = started but not finished, 1 = finished
  private int calculateState() {
    // A finish date alone also counts as finished: with start empty and finish set, neither branch
    // matches and the method falls through to STATE_FINISHED.
    if (etStartDate.getText().toString().isEmpty() &&
        etFinishDate.getText().toString().isEmpty()) {
      return Constants.STATE_PENDING;
    } else if (!etStartDate.getText().toString().isEmpty() &&
        etFinishDate.getText().toString().isEmpty()) {
      return Constants.STATE_PROGRESS;
    }

    return Constants.STATE_FINISHED;
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnClearFinish:
        // Clearing a date empties the field, which calculateState then treats as unset.
        etFinishDate.setText("");
        break;
      case R.id.btnClearStart:
        etStartDate.setText("");
        break;
      case R.id.etFinishDate:
        finishDatePickerDialog.show();
        break;
      case R.id.etStartDate:
        startDatePickerDialog.show();
        break;
      case R.id.btnGallery:
        Dexter.withActivity(this)
            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(new MultiplePermissionsListener() {
              @Override
              public void onPermissionsChecked(MultiplePermissionsReport report) {
                // All granted opens the picker; a permanent denial points to app settings; a plain
                // denial does nothing.
                if (report.areAllPermissionsGranted()) {
                  openStorage();
                } else if (report.isAnyPermissionPermanentlyDenied()) {
                  showSettingsDialog();
                }
              }

              @Override
              public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                  PermissionToken token) {
                // Continues the request at once, without showing an explanation first.
                token.continuePermissionRequest();
              }
            }).withErrorListener(new PermissionRequestErrorListener() {
          @Override
          public void onError(DexterError error) {
            // Errors reported by Dexter only show a toast; the gallery does not open.
            Toast.makeText(getApplicationContext(),
                "Error occurred! " + error.toString(),
                Toast.LENGTH_SHORT).show();
          }
        })
            .onSameThread()
            .check();
        break;
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Results with no data are ignored, whatever their code.
    if (data != null) {
      if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
        // Crop finished: the output file's path becomes the thumbnail saved by saveItem and is
        // previewed with the same transform as an edit's stored image.
        Uri resultUri = UCrop.getOutput(data);

        if (resultUri != null) {
          Glide.with(this)
              .load("file://" + resultUri.getPath())
              .transform(new CenterCrop(), new RoundedCorners(20))
              .into(ivThumbnail);
          thumbnail = resultUri.getPath();
        }
      } else if (resultCode == UCrop.RESULT_ERROR && requestCode == UCrop.REQUEST_CROP) {
        handleCropError(data);
      } else if (resultCode == RESULT_OK && data.getData() != null && requestCode == Constants.GALLERY_REQUEST) {
        // A gallery pick is cropped into a new file from Utils.generateNewFileUri, so the crop
        // output never overwrites the picked image.
        startCrop(data.getData(), true);
      }
    }
  }

  /**
   * Shown only after a permanent denial; Settings cancels the dialog and opens the app's details
   * page, while Cancel just closes it.
   */
  private void showSettingsDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.need_permissions);
    builder.setMessage(R.string.need_permissions_message);
    builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        openSettings();
      }
    });
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });
    builder.show();
  }

  private void openSettings() {
    // Opens this app's system details page, where permissions can be turned on; request code 101
    // has no branch in onActivityResult.
    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.fromParts("package", getPackageName(), null);
    intent.setData(uri);
    startActivityForResult(intent, 101);
  }

  private void openStorage() {
    // ACTION_PICK over image types, pointed at the public Pictures directory; the chosen image's
    // Uri returns with GALLERY_REQUEST.
    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    Uri uri = Uri.parse(path.getPath());
    Intent intentPickPicture = new Intent(Intent.ACTION_PICK);
    intentPickPicture.setDataAndType(uri, "image/*");
    startActivityForResult(intentPickPicture, Constants.GALLERY_REQUEST);
  }

  private void startCrop(Uri uri, boolean generateNewDest) {
    UCrop.Options options = new UCrop.Options();
    options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
    options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.white));

    // generateNewDest picks the output: a new file for gallery images, or the source Uri itself
    // for a downloaded cover. The 2:3 ratio fixes a portrait crop, for example 400 wide by 600
    // high.
    UCrop.of(uri, generateNewDest ? Utils.generateNewFileUri(this) : uri)
        .withAspectRatio(2f, 3f)
        .withOptions(options)
        .start(this);
  }

  private void handleCropError(Intent result) {
    final Throwable cropError = UCrop.getError(result);

    // The error detail is not shown; any crop error gives the same generic toast, and a missing
    // error gives none.
    if (cropError != null) {
      Toast.makeText(this, R.string.unexpected_error, Toast.LENGTH_SHORT).show();
    }
  }
}
