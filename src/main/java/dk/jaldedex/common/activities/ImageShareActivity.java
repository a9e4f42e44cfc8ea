/*
 * Builds a square photo with a caption that the user can share. onCreate parses share_data.xml,
 * from an AppConfig file or else the bundled raw resource, into the static
 * ContentXmlHandler.config. It then picks the entry whose layout equals shareType and chooses one
 * of its messages, by the participant's result kind or by the countdown, to fill the title and
 * detail views. The camera button, or a later permission grant, starts the crop activity with
 * request 203; onActivityResult decodes the cropped image into shareBitmap. Sharing needs both
 * shareBitmap and shareItem, writes a PNG through FavoritesStore and opens a chooser. Caption
 * edits go through EditTextDialog, which calls back onConfirm or onCancel.
 */
package dk.jaldedex.common.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;

import dk.jaldedex.common.data.App;
import dk.jaldedex.common.widget.AutoResizeTextView;

import text.StringUtils;

import app.ui.EmptyDialogClickListener;
import app.ui.ShareImageDialogListener;

import app.results.AppConfig;
import app.results.ContentXmlHandler;
import app.results.DrawerConfig;
import app.results.EventMenu;
import app.results.ImageLoader;
import app.results.MenuItem2;
import app.results.Racer;
import app.results.ResultList;

import app.results.util.AnalyticsLogger;
import app.results.util.DateUtils;
import app.results.util.FavoritesStore;
import app.results.util.RemoteConfigHelper;

import app.resources.DrawableRes;
import app.resources.Dimen;
import app.resources.LayoutRes;
import app.resources.RawResources;
import app.resources.StringIds;
import app.resources.StyleRes;
import app.resources.ViewIds;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import format.DistanceFormat;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ImageShareActivity extends DrawerActivity implements EditTextDialog.Listener {
    /**
     * Request code for the camera permission prompt, checked again in onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSIONS_RESULT = 2011;

    public ImageView shareImageView;
    public ImageView overlayImageView;
    public AutoResizeTextView titleView;
    public AutoResizeTextView detailView;
    public TextView infoMessageView;
    public View messageContainer;
    /**
     * Set only in onActivityResult; while it is null, onShareButtonClick shows the no-image alert
     * instead of sharing.
     */
    public Bitmap shareBitmap;
    public Racer participant;
    /**
     * Set in onCreate only when a matching menu section is found; if it stays null, sharing shows
     * the unknown-error alert and the message container stays hidden.
     */
    public MenuItem2 shareItem = null;
    /**
     * Starts from the intent extra, is forced to 100 when a participant is passed, and is matched
     * against DrawerConfig.layout to find the message section.
     */
    public int shareType = 0;

    /**
     * Replaces [CDAYS], [CHOURS], [CMIN] and [CSEC] with the time left until the config date,
     * split into days, hours, minutes and seconds. For example, 90,061,000 ms gives 1 day, 1 hour,
     * 1 minute and 1 second. The day constant is 86,400,000, which still fits in an int. If there
     * is no config date, or it has passed, the placeholders are left in place.
     */
    public static String formatCountdown(String s) {
        // Starting at 0 lets the single check below cover both a missing date and a past one;
        // multiplying by 1000L keeps the product in long arithmetic.
        long millisLeft = 0;
        if (App.getConfigDate() != null)
            millisLeft = DateUtils.secondsUntil(App.getConfigDate()) * 1000L;

        if (millisLeft > 0) {
            s = s.replace("[CDAYS]", String.format("%d", millisLeft / (24 * 60 * 60 * 1000)));
            // The remainder after whole days gives the hours, e.g. 90,061,000 % 86,400,000 =
            // 3,661,000, and 3,661,000 / 3,600,000 = 1 hour.
            s = s.replace("[CHOURS]", String.format("%d", (millisLeft % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000)));
            s = s.replace("[CMIN]", String.format("%d", (millisLeft % (60 * 60 * 1000)) / (60 * 1000)));
            // The remainder after whole minutes gives the seconds, e.g. 3,661,000 % 60,000 =
            // 1,000, which is 1 second.
            s = s.replace("[CSEC]", String.format("%d", (millisLeft % (60 * 1000)) / 1000));
        }

        return s;
    }

    /**
     * Called by EditTextDialog with the edited texts; the font sizes are reset from the dimension
     * resources before the new text is set, so the caption starts again from the configured size
     * rather than one left by earlier text.
     */
    @Override
    public void onConfirm(String title, String subTitle) {
        titleView.setTextSize(DistanceFormat.pixelsToTextSize((int) getResources().getDimension(Dimen.shareTitleFontSize)));
        detailView.setTextSize(DistanceFormat.pixelsToTextSize((int) getResources().getDimension(Dimen.shareSubtitleFontSize)));

        titleView.setText(title);
        detailView.setText(subTitle);

        // Same rule as at the end of onCreate: the message container is visible only when the
        // current share item has a non-empty tag.
        if (shareItem != null && !StringUtils.isEmpty(shareItem.tag))
            messageContainer.setVisibility(View.VISIBLE);
        else
            messageContainer.setVisibility(View.INVISIBLE);

        AnalyticsLogger.logSelectItem("photobooth_edit_message", "photobooth_edit_message_ok", getString(StringIds.app_ok));
    }

    @Override
    public void onCancel() {
        AnalyticsLogger.logSelectItem("photobooth_edit_message", "photobooth_edit_message_cancel", getString(StringIds.app_cancel));
    }

    /**
     * A real bitmap also hides the info message container; null shows the default share drawable
     * and leaves that container as it is.
     */
    public void showImage(Bitmap bitmap) {
        if (bitmap != null) {
            shareImageView.setImageBitmap(bitmap);
            View uiInfoContainer = findViewById(ViewIds.infoMessageContainer);
            uiInfoContainer.setVisibility(View.INVISIBLE);
        } else {
            shareImageView.setImageDrawable(getResources().getDrawable(DrawableRes.image_share_default));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView(LayoutRes.image_share);
        setTitleIfEmpty(StringIds.share_image_title);
        shareImageView = (ImageView) findViewById(ViewIds.shareImage);
        overlayImageView = (ImageView) findViewById(ViewIds.shareOverlay);
        titleView = (AutoResizeTextView) findViewById(ViewIds.titleTextView);
        detailView = (AutoResizeTextView) findViewById(ViewIds.detailTextView);
        infoMessageView = (TextView) findViewById(ViewIds.infoMessage);

        titleView.setMinTextSize(getResources().getDimension(Dimen.shareTitleFontSizeMin));
        detailView.setMinTextSize(getResources().getDimension(Dimen.shareSubtitleFontSizeMin));
        // Text that does not fit is shrunk, down to the minimum sizes set above, instead of being
        // cut with an ellipsis.
        titleView.setAddEllipsis(false);
        detailView.setAddEllipsis(false);
        this.messageContainer = findViewByName("shareMessageContainer");

        // Any failure while reading the intent or parsing is printed and swallowed, so the layout
        // setup below still runs; shareItem may then still be null.
        try {
            Intent intent = getIntent();
            shareType = intent.getIntExtra("dk.jaldedex.extra_share_type", 0);
            participant = intent.getParcelableExtra("dk.jaldedex.extra_participant_data");

            if (participant != null) {
                // A participant overrides whatever share type the intent carried.
                shareType = 100;
            }

            /// loading message data from resource.
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            ContentXmlHandler handler = new ContentXmlHandler();
            xr.setContentHandler(handler);

            // A config file from AppConfig takes precedence over the bundled raw resource; each
            // stream is closed in a finally block even if the parse throws.
            BufferedInputStream inputStream = AppConfig.openFile(this, "share_data.xml");
            if (inputStream != null) {
                try {
                    xr.parse(new InputSource(inputStream));
                } finally {
                    inputStream.close();
                }
            } else {
                InputStream raw = this.getResources().openRawResource(RawResources.share_data);
                try {
                    InputSource input = new InputSource(raw);
                    xr.parse(input);
                } finally {
                    raw.close();
                }
            }
            // The parsed result is read from the static ContentXmlHandler.config, so it depends
            // on the parse just above having filled it.
            ResultList infoData = ContentXmlHandler.config.getByKey(this.getString(StringIds.app_language));

            MenuItem2 messageItem = null;

            EventMenu eventMenu = null;
            // The first entry whose layout equals shareType wins; if none matches, eventMenu stays
            // null and both texts are cleared below.
            for (DrawerConfig menuItem : infoData.items) {
                if (menuItem.layout == shareType) {
                    eventMenu = menuItem.getSection(0);
                    break;
                }
            }
            if (eventMenu != null) {
                // pick the message variant by the participant's status or by the countdown.
                if (shareType == 100) {
                    // A result kind of 3 selects the second item of the section, any other kind
                    // the first.
                    if (participant.result.getKind() == 3)
                        messageItem = eventMenu.getItem(1);
                    else
                        messageItem = eventMenu.getItem(0);

                    shareItem = messageItem;

                    // The participant's formatTemplate fills the item's title and details for this
                    // participant.
                    titleView.setText(participant.formatTemplate(shareItem.title));
                    detailView.setText(participant.formatTemplate(shareItem.details));
                } else {
                    long millisLeft = 0;
                    if (App.getConfigDate() != null)
                        millisLeft = DateUtils.secondsUntil(App.getConfigDate()) * 1000L;
                    // With a config date still ahead the first variant is used, otherwise the second.
                    // This matches the check in formatCountdown.
                    if (millisLeft > 0)
                        messageItem = eventMenu.getItem(0);
                    else
                        messageItem = eventMenu.getItem(1);

                    shareItem = messageItem;
                    titleView.setText(ImageShareActivity.formatCountdown(shareItem.title));
                    detailView.setText(ImageShareActivity.formatCountdown(shareItem.details));
                }

                // Insert the hash tag into the info message.
                if (infoMessageView != null) {
                    String message = infoMessageView.getText().toString();
                    // The [TAG] placeholder comes from the text already in the layout's info
                    // message view and is replaced with the chosen item's tag.
                    message = message.replace("[TAG]", shareItem.tag);
                    infoMessageView.setText(message);
                }
            } else {
                titleView.setText("");
                detailView.setText("");
            }

            if (shareItem != null && !StringUtils.isEmpty(shareItem.tag))
                messageContainer.setVisibility(View.VISIBLE);
            else
                messageContainer.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            System.out.println(e);
        }

        /// setup our layout.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The image container's height is set to the screen width, which makes it square, matching
        // the 1:1 crop ratio used for camera pictures.
        findViewById(ViewIds.shareImageContainer).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.widthPixels));

        // apply default image if possible
        if (this.participant != null && this.participant.code.length() > 0) {
            // is a photo set?
            AlertDialog.Builder builder = new AlertDialog.Builder(this, StyleRes.AlertDialogStyle);
            String message = this.getString(StringIds.share_apply_participant_photo_message);
            String title = this.getString(StringIds.share_apply_participant_photo_title);

            builder.setMessage(message)
                    .setTitle(title)
                    .setPositiveButton(this.getString(StringIds.app_ok), new ShareImageDialogListener(this))
                    .setNegativeButton(this.getString(StringIds.app_cancel), new EmptyDialogClickListener());

            builder.show();
        }

        // The default image is shown first; the remote background loaded below, if any, replaces
        // it in the same view.
        showImage(null);

        // load custom image
        String shareBack = RemoteConfigHelper.getString("BL_SHARE_BACK");
        // Only remote config values starting with "http" are fetched; otherwise the default
        // background stays.
        if (shareBack.startsWith("http")) {
            ImageLoader imageDownloader = new ImageLoader(DrawableRes.image_share_default, shareImageView.getWidth(), shareImageView.getHeight());
            imageDownloader.load(shareBack, 0, shareImageView);
        }

        // load overlay
        String shareOverlay = RemoteConfigHelper.getString("BL_SHARE_OVERLAY");
        // Same rule for the overlay, which has its own default drawable.
        if (shareOverlay.startsWith("http")) {
            ImageLoader imageDownloader = new ImageLoader(DrawableRes.image_share_overlay, overlayImageView.getWidth(), overlayImageView.getHeight());
            imageDownloader.load(shareOverlay, 0, overlayImageView);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The dialog offers a description field only while the detail view is visible; otherwise only
     * the title can be edited.
     */
    public void onMessageContainerClick(View v) {
        // show prompt for entering a message.
        TextView uiTitleText = (TextView) findViewById(ViewIds.titleTextView);
        TextView uiDetailText = (TextView) findViewById(ViewIds.detailTextView);

        // Visibility is read from the detailView field, while the current texts come from views
        // looked up again by the same ids.
        if (detailView.getVisibility() == View.VISIBLE) {
            EditTextDialog.show(
                    this.getSupportFragmentManager(),
                    this.getString(StringIds.share_edit_caption_label),
                    null,
                    this.getString(StringIds.share_enter_title_label),
                    uiTitleText.getText().toString(),
                    this.getString(StringIds.share_enter_description_label),
                    uiDetailText.getText().toString(),
                    this);
        } else {
            EditTextDialog.show(
                    this.getSupportFragmentManager(),
                    this.getString(StringIds.share_edit_caption_label),
                    null,
                    this.getString(StringIds.share_enter_title_label),
                    uiTitleText.getText().toString(),
                    null,
                    null,
                    this);
        }
    }

    /**
     * Checks run in order: no picked photo gives the no-image alert, no share item gives the
     * unknown-error alert, and only then is the intent built.
     */
    public void onShareButtonClick(View v) {
        // build share intent
        if (this.shareBitmap == null) {
            showAlertResource(StringIds.share_no_image_title, StringIds.share_no_image_message, "share_no_image");
        } else if (shareItem != null) {
            BaseActivity parentActivity = this;
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Bitmap shareImage = null;
            // With extra "screenshot", the whole container is drawn into an ARGB_8888 bitmap of
            // its current size, so the shared image includes the photo, the overlay and the
            // caption text.
            if (shareItem.extra.equalsIgnoreCase("screenshot")) {
                View uiView = findViewById(ViewIds.shareImageContainer);
                Bitmap bitmap = Bitmap.createBitmap(uiView.getWidth(), uiView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                uiView.draw(c);
                shareImage = bitmap;
            } else {
                /// reload back image without any text.
                Bitmap bitmap = BitmapFactory.decodeResource(parentActivity.getResources(), DrawableRes.image_share_default);
                shareImage = bitmap;
            }

            /// copy new bitmap
            FavoritesStore.saveBitmap(shareImage, "share_image.png", Bitmap.CompressFormat.PNG);
            Uri uri = FavoritesStore.getShareUri("share_image.png");

            sendIntent.setType("image/png");
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // The shared text is added only when the item has details, but the text sent is the
            // item's tag, filled by the participant's formatTemplate when a participant is
            // present.
            if (shareItem.details.length() > 0) {
                String formatStr = shareItem.tag;
                if (this.participant != null)
                    formatStr = this.participant.formatTemplate(formatStr);
                sendIntent.putExtra(Intent.EXTRA_TEXT, formatStr);
            }

            // Always use string resources for UI text.
            CharSequence title = parentActivity.getResources().getText(StringIds.share_image_title);
            Intent chooser = Intent.createChooser(sendIntent, title);

            // Read access to the image URI is granted to every package that can receive the
            // share.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(chooser);
            AnalyticsLogger.logSelectItem("photobooth_share", "photobooth_share", this.getString(StringIds.share_share_button));
        } else {
            showAlertResource(StringIds.app_unknown_error_alert_title, StringIds.app_unknown_error_alert_message, "app_unknown_error_alert");
        }
    }

    /**
     * Without the camera permission, the request is made and the method returns;
     * onRequestPermissionsResult then starts the same crop flow once it is granted.
     */
    public void onCameraButtonClick(View v) {
        AnalyticsLogger.logSelectItem("photobooth_camera", "photobooth_camera", "Camera");
        int permissionCheck = checkSelfPermission(Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSIONS_RESULT);
            return;
        }

        /// request image from camera.
        // using android's wonderful image cropper using the camera.
        CropImageOptions cropImageOptions = new CropImageOptions();
        // The crop window starts with no padding, shows guidelines and is locked to a 1:1 ratio,
        // matching the square container.
        cropImageOptions.initialCropWindowPaddingRatio = 0f;
        cropImageOptions.guidelines = CropImageView.Guidelines.ON;
        cropImageOptions.aspectRatioX = 1;
        cropImageOptions.aspectRatioY = 1;
        cropImageOptions.fixAspectRatio = true;
        cropImageOptions.validate();

        // start picker to take a photo.
        cropImageOptions.validate();
        Intent intent = new Intent();
        intent.setClass(this, CropImageActivity.class);
        Bundle bundle = new Bundle();
        // A null source is put in the bundle; request code 203 must match the check in
        // onActivityResult.
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", null);
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropImageOptions);
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
        startActivityForResult(intent, 203);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menu actions run the same handlers as the on-screen buttons, with a null view.
        if (item.getItemId() == ViewIds.action_share) {
            onShareButtonClick(null);
        } else if (item.getItemId() == ViewIds.action_camera) {
            onCameraButtonClick(null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handle result of pick image chooser
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 203 with data and RESULT_OK is handled. Every other result is ignored.
        // A failed copy of the picked image into the cache is printed, and nothing is shown.
        try {
        if (requestCode == 203 && data != null) {
            // The crop result is read from the returned intent and cast to
            // CropImage.ActivityResult.
            CropImageView.CropResult result = (CropImage.ActivityResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
            if (result != null && resultCode == RESULT_OK) {
                String imageUri = null;
                InputStream inputStream = null;
                if (result.getUriContent() != null) {
                    if (result.getUriContent().getPath() != null && result.getUriContent().getPath().startsWith("file://")) {
                        imageUri = result.getUriContent().getPath();
                    } else {
                        String mimeType = this.getContentResolver().getType(result.getUriContent());
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        // The file extension comes from the MIME type, e.g. "image/jpeg" gives
                        // "temp_file.jpg"; an unknown type gives "temp_file" with no extension.
                        String ext = mime.getExtensionFromMimeType(mimeType);
                        if (ext != null)
                            ext = "." + ext;
                        else
                            ext = "";

                        String fileName = "temp_file" + ext;
                        // The same cache file name is reused for every pick, so each new copy
                        // replaces the previous one.
                        File file = new File(this.getCacheDir(), fileName);
                        file.createNewFile();

                        OutputStream output = null;
                        try {
                            output = new FileOutputStream(file);
                            inputStream = this.getContentResolver().openInputStream(result.getUriContent());
                            if (inputStream != null) {
                                // Copies in 8 KB chunks until read returns 0 or -1.
                                byte[] buffer = new byte[8 * 1024];
                                int bytesRead;
                                while ((bytesRead = inputStream.read(buffer)) > 0) {
                                    output.write(buffer, 0, bytesRead);
                                }
                            }
                            output.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Both streams are closed whether or not the copy succeeded.
                            if (inputStream != null)
                                inputStream.close();
                            if (output != null)
                                output.close();
                        }
                        imageUri = file.getPath();
                    }
                }
                // If the file cannot be decoded, shareBitmap becomes null, showImage falls back to
                // the default drawable, and sharing stays blocked.
                shareBitmap = BitmapFactory.decodeFile(imageUri);
                showImage(shareBitmap);
            }
        }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSIONS_RESULT) {
            // An empty grantResults array is treated the same as a denial and shows the
            // camera-restricted alert.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // These options and the crop intent repeat onCameraButtonClick, so a photo taken
                // after a permission grant is cropped the same way.
                CropImageOptions cropImageOptions = new CropImageOptions();
                cropImageOptions.initialCropWindowPaddingRatio = 0f;
                cropImageOptions.guidelines = CropImageView.Guidelines.ON;
                cropImageOptions.aspectRatioX = 1;
                cropImageOptions.aspectRatioY = 1;
                cropImageOptions.fixAspectRatio = true;
                cropImageOptions.validate();

                // start picker to take a photo.
                cropImageOptions.validate();
                Intent intent = new Intent();
                intent.setClass(this, CropImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", null);
                bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropImageOptions);
                intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                startActivityForResult(intent, 203);
            } else {
                showAlertResource(StringIds.app_camera_restricted_title, StringIds.app_camera_restricted_message, "share_camera_restricted");
            }
        }
    }
}
