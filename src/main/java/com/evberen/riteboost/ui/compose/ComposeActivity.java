/*
 * Lets the user write or receive shared text, sends it to a remote enhance call shaped by a stored
 * keyword, and shows the returned post and images, with undo, copy and share. Picking a keyword,
 * by the enhance button, the bottom sheet or typing its name, goes through onKeywordSelected,
 * which stores the current text in mPost and calls the private enhance. That call checks the plan,
 * then enqueues the request. Its callback replaces the text, keeps the returned URLs in
 * mAutoEnhanceImages and hands them to showImages. Glide loads each image into addImageToScreen,
 * and mImagesList records what is on screen for undo, share and saved state.
 */
package com.evberen.riteboost.ui.compose;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.evberen.riteboost.MyApplication;
import com.evberen.riteboost.R;
import com.evberen.riteboost.client.EvbeRenClient;
import com.evberen.riteboost.helpers.UserHelper;
import com.evberen.riteboost.realm.RealmKeyword;
import com.evberen.riteboost.realm.RealmReplacement;
import com.evberen.riteboost.realm.RealmSingleton;
import com.evberen.riteboost.service.AccessibilityService;
import com.evberen.riteboost.util.AppUtils;
import com.evberen.riteboost.util.Constants;
import com.evberen.riteboost.util.ErrorUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen for composing a post; it implements the keyword listener so the keyword bottom sheet can
 * hand its choice back through onKeywordSelected.
 */
public class ComposeActivity extends AppCompatActivity implements Constants, KeywordsBottomSheetDialog.OnKeywordSelectedListener {
    private static final String TAG = "ComposeActivity";
    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState; each must match between
     * the two.
     */
    private static final String SAVED_IMAGES_TAG = "Saved Images";
    private static final String SAVED_ENHANCE_IMAGES_TAG = "Enhance Images";
    private static final String SAVED_POST_TAG = "Post";
    /**
     * Tag set on an image view holding a GIF, so saveImageForSharing writes raw GIF bytes instead
     * of a PNG.
     */
    private static final String GIF_TAG = "gif";
    @BindView(R.id.composer_edit_text)
    EditText mEditText;
    @BindView(R.id.images_container)
    LinearLayout mImagesContainer;
    @BindView(R.id.undo_button)
    Button mUndoButton;
    @BindView(R.id.copy_button)
    Button mCopyButton;
    @BindView(R.id.share_button)
    Button mShareButton;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    /**
     * URLs returned by the last successful enhance; null until then, and undoEnhance and sharePost
     * both check for null.
     */
    private List<String> mAutoEnhanceImages;
    /**
     * URLs of the images on screen. Each image's view carries its URL as tag, and undoEnhance
     * removes views by that tag.
     */
    private ArrayList<String> mImagesList = new ArrayList<>();
    /**
     * The Realm is fetched when the activity is constructed, and realmKeywords holds every
     * keyword; the text watcher scans all of them on each edit.
     */
    private Realm realm = RealmSingleton.getInstance().getRealm();
    private RealmResults<RealmKeyword> realmKeywords = realm.where(RealmKeyword.class).findAll();
    /**
     * Text as it was just before the last enhance, which undoEnhance puts back; empty until a
     * keyword is chosen.
     */
    private String mPost = "";

    /**
     * Adds a downloaded image to the screen
     * Displays it with the correct image aspect ratio
     */

    private void addImageToScreen(final String uri, Object resource) {

        // The container is made visible before the first child is added, and the remove button
        // hides it again when the last image goes.
        mImagesContainer.setVisibility(View.VISIBLE);

        final FrameLayout downloadedImageLayout = (FrameLayout) View.inflate(ComposeActivity.this, R.layout.item_downloaded_image, null);

        double scale;

        // Glide delivers either a GifDrawable or a Bitmap, so GIF sizes come from the drawable's
        // intrinsic size and others from the bitmap.
        boolean isResourceGifLike = resource instanceof GifDrawable;
        // The image is scaled to fill the screen width minus 16dp on each side, keeping its aspect
        // ratio. For example, a 1080px display at density 3 gives 1080 - 48*2 = 984px; a 500x250
        // bitmap gets scale 1.968 and height 492.
        int newWidth = AppUtils.getDisplaySize(this)[0] - AppUtils.dpToPx(this, 16)*2;
        if(isResourceGifLike) {
            scale = (double) newWidth
                    / ((Drawable)resource).getIntrinsicWidth();
        } else {
            scale = (double) newWidth
                    / ((Bitmap)resource).getWidth();
        }

        int newHeight = (int) (scale * (isResourceGifLike ?
                ((Drawable)resource).getIntrinsicHeight() : ((Bitmap)resource).getHeight()));

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(newWidth, newHeight);

        // The first image gets no left margin, and later ones get 10px so they sit apart in the
        // row.
        if(mImagesContainer.getChildCount() == 0) {
            imageParams.setMargins(0, 10, 0, 10);

        } else {
            imageParams.setMargins(10, 10, 0, 10);
        }
        downloadedImageLayout.setLayoutParams(imageParams);
        // undoEnhance finds the view by its URL.
        downloadedImageLayout.setTag(uri);

        final ImageView image = downloadedImageLayout.findViewById(R.id.downloaded_imageview);
        ImageButton removeImageButton = downloadedImageLayout.findViewById(R.id.image_remove_button);

        if (isResourceGifLike) {
            image.setImageDrawable((GifDrawable) resource);
            // This tag is the only signal saveImageForSharing has that the drawable is a
            // GifDrawable and not a BitmapDrawable.
            image.setTag(GIF_TAG);
        } else {
            image.setImageBitmap((Bitmap) resource);
        }

        removeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The container is hidden when the list's last entry is the one being removed; the
                // view and its URL are then dropped together so the list and the views stay in
                // step.
                if (mImagesList.size() == 1) mImagesContainer.setVisibility(View.GONE);
                mImagesContainer.removeView(downloadedImageLayout);
                mImagesList.remove(uri);
            }
        });

        mImagesContainer.addView(downloadedImageLayout);
        // Hidden on each image that arrives, so the spinner from enhance goes away once the first
        // download lands.
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Asks for write and read storage access through Dexter and reports true to the listener only
     * when both are granted, with a toast when not. When the system wants a rationale, the request
     * simply continues without an explanation screen.
     */
    private void checkStoragePermission(final OnPermissionGrantedListener listener) {
        Dexter.withActivity(ComposeActivity.this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        boolean shouldAllow = true;
                        if (!report.areAllPermissionsGranted()) {
                            shouldAllow = false;
                            Toast.makeText(ComposeActivity.this, R.string.write_external_permission_required, Toast.LENGTH_LONG).show();
                        }
                        listener.onPermissionGranted(shouldAllow);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    /**
     * Shows progress, builds the response callback, then decides whether to call the server. If
     * the trial state is unknown (null), user info is fetched first and the request runs only with
     * an unexpired riteboost plan. If it is known false, an error toast shows. If it is true, the
     * request is enqueued at once.
     */
    private void enhance(final String tweetText, final int imagePref, final int quoteImage, final int autoHashtagPref, final int twitterHandler, final String appendText, final RealmList<RealmReplacement> replaceText, final String CTAId, final int autoEmojify, final int maxHashtags, final String hashtagPosition) {
        mProgressBar.setVisibility(View.VISIBLE);

        final Callback<EvbeRenClient.API_AUTO_ENHANCE> autoEnhanceCallback = new Callback<EvbeRenClient.API_AUTO_ENHANCE>() {
            @Override
            public void onResponse(Call<EvbeRenClient.API_AUTO_ENHANCE> call, Response<EvbeRenClient.API_AUTO_ENHANCE> response) {
                // The response can arrive after the activity is gone; returning here avoids
                // touching its views.
                if (isDestroyed()) {
                    Log.e(TAG, "Activity Destroyed!");
                    return;
                }
                Toast toast;
                if (response.isSuccessful()) {
                    EvbeRenClient.API_AUTO_ENHANCE autoEnhance = response.body();
                    if (autoEnhance.result) {
                        // The undo button is shown after setText, because setText runs the text
                        // watcher, which hides it.
                        mEditText.setText(autoEnhance.post);
                        mUndoButton.setVisibility(View.VISIBLE);
                        mAutoEnhanceImages = autoEnhance.images;

                        if (imagePref != 0 || quoteImage != 0) {
                            //Download and display images only if Add Images/Quote Images is enabled for this keyword
                            int imageCount = mAutoEnhanceImages.size();
                            if (imageCount > 0) {
                                // The toast is the downloading string followed by the count and
                                // "image" or "images", so 1 gives " image" and 3 gives " images".
                                String toastMessage = getString(R.string.downloading) + imageCount;
                                toastMessage += imageCount == 1 ? " image" : " images";
                                Toast.makeText(ComposeActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
                                // canSave is false, so each URL is added to mImagesList as its
                                // download finishes.
                                showImages(mAutoEnhanceImages, false);
                            } else {
                                Toast.makeText(ComposeActivity.this, R.string.no_images_found, Toast.LENGTH_SHORT).show();
                            }
                        }

                        toast = Toast.makeText(getApplicationContext(), R.string.tweet_enhanced, Toast.LENGTH_SHORT);
                    } else {
                        // A false result ends with progress hidden and no success toast. A message
                        // containing "upgrade" or "bitly" picks the matching notice; any other
                        // message is dropped silently.
                        mProgressBar.setVisibility(View.GONE);
                        if (autoEnhance.message.contains("upgrade")) {
                            AccessibilityService.showUpgradeNotice(ComposeActivity.this);
                            return;
                        }

                        if (autoEnhance.message.contains("bitly")) {
                            AccessibilityService.showBitlyNotice(ComposeActivity.this);
                            return;
                        }
                        return;
                    }
                } else {
                    // A non-2xx HTTP response counts as a failed enhance; the toast and hiding the
                    // progress below are shared with the success path.
                    toast = Toast.makeText(getApplicationContext(), R.string.enhance_failed, Toast.LENGTH_LONG);
                }
                toast.show();
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<EvbeRenClient.API_AUTO_ENHANCE> call, Throwable t) {
                if (isDestroyed()) {
                    Log.e(TAG, "Activity Destroyed!");
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
                Log.d(TAG, String.valueOf(t));
                ErrorUtils.handleError(getApplicationContext(), t);
            }
        };

        // getTrialActive is three-state: null means not yet known, so the plan is checked over the
        // network before enhancing.
        if (MyApplication.getTrialActive() == null) {
            UserHelper userHelper = new UserHelper(this);
            UserHelper.UserInfoCallback infoCallback = new UserHelper.UserInfoCallback() {
                @Override
                public void onStartNetworkCall() {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void success(EvbeRenClient.API_USER_INFO userInfo) {
                    mProgressBar.setVisibility(View.GONE);
                    // The request is sent only when a riteboost plan exists and has not expired.
                    // Otherwise a toast shows only when the message mentions verification; other
                    // refusals end quietly.
                    if (userInfo.plans.riteboost != null
                            && !ErrorUtils.isExpired(userInfo.plans.riteboost.expiration)) {
                        EvbeRenClient.enhance(tweetText, imagePref, quoteImage, autoHashtagPref, twitterHandler, appendText, replaceText, CTAId, autoEmojify, maxHashtags, hashtagPosition)
                                .enqueue(autoEnhanceCallback);
                    } else if (userInfo.message.contains("verification")) {
                        Toast.makeText(getApplicationContext(), R.string.verification_failed, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void failure(Throwable error) {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.plan_check_error, Toast.LENGTH_LONG).show();
                }
            };
            // The request and its callback parameters are captured as final arguments, so the
            // later enqueue uses the values from this call.
            userHelper.checkUserInfo(infoCallback, null);
        } else {
            if(!MyApplication.getTrialActive()) {
                Toast.makeText(this, R.string.plan_check_error, Toast.LENGTH_LONG).show();
                mProgressBar.setVisibility(View.GONE);
                return;
            }
            EvbeRenClient.enhance(tweetText, imagePref, quoteImage, autoHashtagPref, twitterHandler, appendText, replaceText, CTAId, autoEmojify, maxHashtags, hashtagPosition)
                    .enqueue(autoEnhanceCallback);
        }
    }

    /**
     * Prefills the editor only for an ACTION_SEND intent of type text/plain with a non-null
     * EXTRA_TEXT; any other launch leaves the editor empty.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String initialText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (initialText != null) {
                    mEditText.setText(initialText);
                }
            }
        }
    }

    private Uri saveImageForSharing(Context context, ImageView imageView, String imageNumber) {

        boolean isGif = false;
        // The files go under cacheDir/share_images; sharePost creates or empties this folder
        // before calling, so the write has a place to go. For imageNumber "2" the name is
        // image2.png, or image2.gif for a tagged GIF.
        File directory = new File(this.getCacheDir(), "share_images");
        String directoryAndFileName = directory.toString() + "/image" + imageNumber+".png";

        if(imageView.getTag() != null && imageView.getTag().equals(GIF_TAG)) {
            isGif = true;
            directoryAndFileName = directory.toString() + "/image" + imageNumber+".gif";
        }

        // The cast follows the tag: a GIF view must hold a GifDrawable and any other must hold a
        // BitmapDrawable.
        Object image = isGif ?
                        ((GifDrawable) imageView.getDrawable())
                        : ((BitmapDrawable) imageView.getDrawable()).getBitmap();

        try {
            OutputStream os = isGif ? new BufferedOutputStream(new FileOutputStream(directoryAndFileName))
                    : new FileOutputStream(directoryAndFileName);

            if(!isGif) {
                ((Bitmap) image).compress(Bitmap.CompressFormat.PNG, 100, os);
            } else {
                GifDrawable gifDrawable = ((GifDrawable) image);
                // The GIF's original encoded bytes are written unchanged so the shared file stays
                // animated.
                byte[] rawGif = gifDrawable.getDecoder().getData();
                os.write(rawGif);
                os.flush();
            }
            os.close();

            File imagePath = new File(directoryAndFileName);
            // The file is exposed through a FileProvider content URI under the app's authority so
            // the receiving app can read it; on IOException the method logs and returns null, and
            // sharePost skips that image.
            return FileProvider.getUriForFile(context, "com.evberen.riteboost.fileprovider", imagePath);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * Starts one asynchronous Glide load per URL. Images join the container in the order their
     * downloads finish, not list order. A URL containing ".gif" anywhere is loaded as an animated
     * GifDrawable, and any other as a Bitmap, each at a requested 500x500 size.
     */
    private void showImages(List<String> urls, final boolean canSave) {
        for (int i = 0; i < urls.size(); i++) {
            final String uri = urls.get(i);
            if (uri.contains(".gif")) {
                Glide.with(this)
                        .load(uri)
                        .asGif()
                        .into(new SimpleTarget<GifDrawable>(500, 500) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable drawable) {
                                super.onLoadFailed(e, drawable);
                                Toast.makeText(ComposeActivity.this, R.string.failed_to_download_images, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> transition) {
                                // The GIF must be started here or it would show only its first
                                // frame.
                                resource.start();
                                addImageToScreen(uri, resource);
                                // canSave is true when restoring, since mImagesList already holds
                                // these URLs and adding them again would list them twice.
                                if (!canSave) mImagesList.add(uri);
                            }
                        });
            } else {
                Glide.with(this)
                        .load(urls.get(i))
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(500, 500) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable drawable) {
                                super.onLoadFailed(e, drawable);
                                Toast.makeText(ComposeActivity.this, R.string.failed_to_download_images, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                addImageToScreen(uri, resource);
                                if (!canSave) mImagesList.add(uri);
                            }
                        });
            }
        }
    }

    /**
     * The sheet lists the stored keywords; a pick comes back through onKeywordSelected.
     */
    private void showKeywordSelectingBottomSheet() {
        KeywordsBottomSheetDialog keywordsBottomSheetDialog = new KeywordsBottomSheetDialog();
        keywordsBottomSheetDialog.show(getSupportFragmentManager(), keywordsBottomSheetDialog.getTag());
    }

    @OnClick(R.id.compose_close_button)
    public void close() {
        finish();
    }

    @OnClick(R.id.copy_button)
    public void copyText() {
        // An empty post shows a toast and copies nothing. If the clipboard service is null the
        // method returns with no toast at all.
        int toastMessage;
        if (mEditText.getText().length() > 0) {

            ClipData clip = ClipData.newPlainText("POST_TEXT", mEditText.getText());
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboard == null) return;

            clipboard.setPrimaryClip(clip);
            toastMessage = R.string.copy_text_successful_toast;
        } else {
            toastMessage = R.string.copy_text_empty_post_toast;
        }
        Toast.makeText(this, getString(toastMessage), Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.enhance_button)
    public void enhance() {
        // Non-empty text with exactly one ENHANCE keyword enhances at once with it. With zero or
        // several, the user picks in the bottom sheet.
        if (!mEditText.getText().toString().isEmpty()) {
            RealmResults<RealmKeyword> enhanceKeyword = realm.where(RealmKeyword.class)
                    .equalTo("keyType", KeywordAction.ENHANCE.getValue())
                    .findAll();

            if (enhanceKeyword.size() == 1) {
                AppUtils.hideKeyboard(this);
                onKeywordSelected(enhanceKeyword.first());
            } else {
                showKeywordSelectingBottomSheet();
            }
        } else {
            Toast.makeText(MyApplication.getContext(), R.string.empty_post_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Views are bound before the watcher is added, and the watcher is added before handleIntent,
     * so shared text that contains a keyword name triggers that keyword right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose);

        ButterKnife.bind(this);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including setText from code, hides undo; only the enhance response
                // shows it again.
                mUndoButton.setVisibility(View.GONE);
                String post = s.toString();
                Pattern pattern;
                Matcher matcher;


                // The name is matched and removed as literal text. The setText inside this loop
                // runs this watcher again on the text with the keyword removed.
                for (RealmKeyword currentKeyword : realmKeywords) {
                    // For example, "hello #boost" with a keyword named "#boost" becomes "hello ",
                    // and that keyword's enhance then runs on it.
                    pattern = Pattern.compile(Pattern.quote(currentKeyword.realmGet$name()));
                    matcher = pattern.matcher(post);
                    if (matcher.find()) {
                        String noKeywordPost = post.replace(currentKeyword.realmGet$name(), "");
                        mEditText.setText(noKeywordPost);
                        // A keyword of type UNDO restores the earlier text; any other type starts
                        // an enhance with that keyword's settings.
                        if (currentKeyword.realmGet$keyType() == KeywordAction.UNDO.getValue()) {
                            undoEnhance();
                        }else {
                            onKeywordSelected(currentKeyword);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        handleIntent();
    }

    @Override
    public void onKeywordSelected(RealmKeyword realmKeyword) {
        // The text is saved before the request goes out, so undo returns to exactly what was sent,
        // without the keyword name already stripped by the watcher.
        mPost = mEditText.getText().toString();
        //Pass the configuration of this keyword to the enhancement
        enhance(mPost, realmKeyword.realmGet$addImages(), realmKeyword.realmGet$quoteImage(),
                realmKeyword.realmGet$autoHashtag(), realmKeyword.realmGet$twitterHandler(),
                realmKeyword.realmGet$appendText(), realmKeyword.realmGet$replaceText(),
                realmKeyword.realmGet$ctaID(), realmKeyword.realmGet$isAutoEmojify(),
                realmKeyword.realmGet$maxHashtags(), realmKeyword.realmGet$hashtagPosition());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore UI state from the savedInstanceState.
        mAutoEnhanceImages = savedInstanceState.getStringArrayList(SAVED_ENHANCE_IMAGES_TAG);
        mPost = savedInstanceState.getString(SAVED_POST_TAG, "");

        if(savedInstanceState != null && savedInstanceState.getStringArrayList(SAVED_IMAGES_TAG) != null) {
            mImagesList = savedInstanceState.getStringArrayList(SAVED_IMAGES_TAG);
            showImages(mImagesList, true);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);

        // Only URLs and the text before the last enhance are saved; images are downloaded again
        // on restore.
        outState.putStringArrayList(SAVED_IMAGES_TAG, mImagesList);
        // The Bundle needs an ArrayList, so the enhance URLs are copied into one; when there are
        // none the key is left out and restore reads null.
        if (mAutoEnhanceImages != null) outState.putStringArrayList(SAVED_ENHANCE_IMAGES_TAG, new ArrayList<>(mAutoEnhanceImages));
        outState.putString(SAVED_POST_TAG, mPost);
    }

    @OnClick(R.id.share_button)
    public void sharePost() {
        // Sharing is refused only when there is no text and the last enhance returned no images.
        if(mEditText.getText().length() == 0 && (mAutoEnhanceImages == null || mAutoEnhanceImages.isEmpty()) ) {
            Toast.makeText(this, getString(R.string.share_empty_post_toast), Toast.LENGTH_SHORT).show();
            return;
        }

        final Context context = this;

        // Writing the image files happens on a worker thread, and the chooser is started from that
        // thread when they are done.
        Thread shareImagesSaveWorker = new Thread() {
            public void run() {
                //Create/Clear old directory containing images
                File directory = new File(ComposeActivity.this.getCacheDir(), "share_images");
                // Earlier share files are deleted first, so an image removed since the last share
                // is not attached again.
                if (directory.exists()) {
                    for (File image : directory.listFiles()) {
                        image.delete();
                    }
                } else {
                    directory.mkdirs();
                }

                Intent sharePostIntent = new Intent();
                // With no text the intent gets no action or text here; the image branch below sets
                // one.
                if(mEditText.getText().length() > 0) {
                    sharePostIntent.setAction(Intent.ACTION_SEND);
                    sharePostIntent.setType("text/plain");
                    sharePostIntent.putExtra(Intent.EXTRA_TEXT, mEditText.getText().toString());
                }

                if(mAutoEnhanceImages != null && !mAutoEnhanceImages.isEmpty()) {
                    ArrayList<Uri> imagesUris = new ArrayList<>();

                    // Children of the container are walked, not mImagesList, so only images still
                    // on screen are shared; the index i names each file, giving image0, image1 and
                    // so on.
                    for (int i = 0, n = mImagesContainer.getChildCount(); i < n; i++) {
                        FrameLayout layout = (FrameLayout) mImagesContainer.getChildAt(i);
                        ImageView imageView = layout.findViewById(R.id.downloaded_imageview);
                        Uri imageUri = saveImageForSharing(context, imageView, String.valueOf(i));
                        if (imageUri != null) imagesUris.add(imageUri);
                    }

                    if (!imagesUris.isEmpty()) {
                        sharePostIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        sharePostIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imagesUris);
                        sharePostIntent.setType("image/*");
                        sharePostIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }


                startActivity(Intent.createChooser(sharePostIntent, getString(R.string.share_intent_chooser_message)));

            }
        };
        shareImagesSaveWorker.start();
    }

    @OnClick(R.id.undo_button)
    public void undoEnhance() {
        // setText runs the text watcher, which hides the undo button and scans the old text for
        // keyword names again.
        mEditText.setText(mPost);
        // This shouldn't happen, but just in case so the app doesn't crash
        if (mAutoEnhanceImages == null) return;

        // Only images from the last enhance that are still listed are removed; any the user
        // already removed, or images from other sources, are left alone.
        for (String item : mAutoEnhanceImages) {
            if (mImagesList.contains(item)) {
                // The container is hidden when the last listed image is about to go.
                if (mImagesList.size() == 1) mImagesContainer.setVisibility(View.GONE);
                // Restored images come back in download order, so the view is found by its URL.
                mImagesContainer.removeView(mImagesContainer.findViewWithTag(item));
                mImagesList.remove(item);
            }
        }
    }

    /**
     * Callback for checkStoragePermission, called once with true only when every requested
     * permission was granted.
     */
    interface OnPermissionGrantedListener {
        void onPermissionGranted(boolean granted);
    }
}
