/*
 * Shows geotagged posts on a map as profile-picture markers and lets the user write a text or
 * picture post at a chosen position. Several triggers pass the visible bounds to getRoomMessages:
 * the first location fix, a 5-second fallback, reported pans and completed posts. getRoomMessages
 * drops any pending fetch and adds one marker per returned post once that post's picture loads.
 * Text posts go out through sendTextMessage as a form POST. Pictures come from the camera or a
 * gallery activity, are rotated and re-saved by previewMedia and SaveImage, then sent multipart by
 * UploadFileToServer with a progress ring. The shared fields lastloc, filePath, rotationMatrix and
 * materialDialog carry state between these steps, and a marker tap or a successful post opens
 * CommentsFragment for that post.
 */
package com.example.android.weatherlistwidget;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.afollestad.materialdialogs.internal.progress.IndeterminateProgressDrawable;
import com.afollestad.materialdialogs.util.DialogUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.android.weatherlistwidget.adapters.CircleProgress;
import com.example.android.weatherlistwidget.controller.Encryption;
import com.example.android.weatherlistwidget.mediaupload.AndroidMultiPartEntity;
import com.example.android.weatherlistwidget.models.PostModel;
import com.example.android.weatherlistwidget.parser.PostsParser;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melnykov.fab.FloatingActionButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Registered as both the marker click listener and the map-ready callback; the map field stays
 * null until onMapReady runs, so code reached earlier guards it or catches the failure.
 */
public class MapPane extends FragmentActivity implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    ProgressBar progressMove;

    /**
     * Default picture query; onCreate replaces it with one sized from the feed image dimension
     * before any URL is built.
     */
    String pictureurl = "/picture?width=50&height=50";

    ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance

    GoogleMap map;

    private DisplayImageOptions options, optionsFlat;

    /**
     * Lets onMarkerClick find the post behind a tapped marker; it is filled only after the
     * marker's picture loads, so a marker is never present here before it exists on the map.
     */
    HashMap<Marker, PostModel> markers = new HashMap<Marker, PostModel>();
    /**
     * Keyed by the exact picture URL requested, so the image loader callback can map the returned
     * imageUri back to its post.
     */
    HashMap<String, PostModel> models = new HashMap<String, PostModel>();

    MaterialDialog materialDialog;

    ArrayList<PostModel> pmodel;

    SharedPreferences prefsFb_App;

    FloatingActionButton post;
    TextView picturemetext;
    EditText content;
    CircleProgress circleProgress;
    ImageView effects, rotateleft, rotateright, close, pictureme;
    private ImageView avatarme;

    private TextView nameme;

    CardView card_view_post;

    PostModel actualMarker;

    CommentsFragment cF;

    MaterialDialog mDialog;

    ImageView globalfeed;

    /**
     * getRoomMessages clears the map, markers and models once the marker count exceeds this, so
     * with 301 markers the next reply starts from an empty map.
     */
    protected final int LIMIT_MARKERS = 300;

    int whiteMargin;

    Encryption encrypt;

    ShowcaseView showView;

    Handler handler;

    Resources res;
    ImageSize targetSize;
    int button1color;
    int button2color;

    /**
     * Position used for the next post; it is set by a location fix, by a map tap, or from the
     * visible map centre when still null at send time.
     */
    LatLng lastloc;

    /**
     * Written by UploadFileToServer before the request runs and read by its progress listener to
     * turn bytes sent into a percentage.
     */
    long totalSize = 0;

    /**
     * Set by the first location fix; the 5-second fallback in onCreate does nothing once this is
     * true.
     */
    boolean locationChanged = false;

    /**
     * Each fix stores the position in lastloc, closes the GPS dialog, centres the camera at zoom
     * 14 and loads posts for the resulting bounds.
     */
    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            LatLng currposition = new LatLng(location.getLatitude(), location.getLongitude());
            lastloc = currposition;
            locationChanged = true;

            if (map != null) {
                if (materialDialog != null)
                    materialDialog.dismiss();

                map.moveCamera(CameraUpdateFactory.newLatLngZoom(lastloc, 14f));
                // Switches the my-location layer off once the camera is placed, so the view is
                // centred from the fix rather than followed.
                map.setMyLocationEnabled(false);
                LatLngBounds latLngBounds = map.getProjection()
                        .getVisibleRegion().latLngBounds;


                // The bounds are read after moveCamera so the fetch covers the area actually shown
                // at zoom 14.
                getRoomMessages(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude, latLngBounds.southwest.latitude,
                        latLngBounds.southwest.longitude);
            }
        }
    };

    /**
     * True when the launching intent carries "post"; it skips the GPS dialog here and keeps the
     * compose card visible in onStart.
     */
    private boolean postOnCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pane_map);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        globalInfo.track("Map");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_mappane);

        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            postOnCreate = extras.getBoolean("post", false);
        } else {
            postOnCreate = false;
        }

        handler = new Handler();

        encrypt = new Encryption();

        // A square target whose side is the feed image height; the same size is passed to every
        // loadImage so markers share one size.
        targetSize = new ImageSize((int) getResources().getDimension(R.dimen.feed_item_image_height), (int) getResources().getDimension(R.dimen.feed_item_image_height));

        int intsized = targetSize.getHeight();

        // For example a 120 px dimension gives "/picture?width=120&height=120", appended to each
        // user's picture URL.
        pictureurl = "/picture?width=" + String.valueOf(intsized) + "&height=" + String.valueOf(intsized);

        // Rounded variant used for the user's own avatar in onStart; empty, failed and loading
        // states all show transparent.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent) // resource or drawable
                .showImageForEmptyUri(android.R.color.transparent) // resource or
                // drawable
                .showImageOnFail(android.R.color.transparent) // resource or drawable
                .displayer(new RoundedBitmapDisplayer(90))
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        optionsFlat = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent) // resource or drawable
                .showImageForEmptyUri(android.R.color.transparent) // resource or
                // drawable
                .showImageOnFail(android.R.color.transparent) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        whiteMargin = (int) getResources().getDimension(R.dimen.whiteBorder);

        // Preferences are read through ObscuredSharedPreferences over the "fastwidgetz" file; the
        // same object stores the tutorial flag and supplies the user's "id" and "namefb".
        prefsFb_App = new ObscuredSharedPreferences(MapPane.this,
                MapPane.this.getSharedPreferences("fastwidgetz", Context.MODE_PRIVATE));

        res = getResources();

        card_view_post = (CardView) findViewById(R.id.globalView);
        post = (FloatingActionButton) findViewById(R.id.post);
        pictureme = (ImageView) findViewById(R.id.pictureme);

        globalfeed = (ImageView) findViewById(R.id.globalFeed);
        nameme = (TextView) findViewById(R.id.nameme);
        avatarme = (ImageView) findViewById(R.id.avatarme);
        progressMove = (ProgressBar) findViewById(R.id.linearProgress);
        content = (EditText) findViewById(R.id.content);
        picturemetext = (TextView) findViewById(R.id.picturemetext);
        circleProgress = (CircleProgress) findViewById(R.id.circlePro);

        rotateleft = (ImageView) findViewById(R.id.rotateleft);
        rotateright = (ImageView) findViewById(R.id.rotateright);
        close = (ImageView) findViewById(R.id.close);
        effects = (ImageView) findViewById(R.id.effects);

        // Each colour is resolved from the theme attribute; the field's current value, zero at
        // this point, is the fallback.
        button1color = DialogUtils.resolveColor(this, R.attr.md_positive_color, button1color);
        button2color = DialogUtils.resolveColor(this, R.attr.md_item_color, button2color);

        MDButton button_positive = (MDButton) findViewById(R.id.add);
        MDButton button_negative = (MDButton) findViewById(R.id.exit);

        button_positive.setAllCapsCompat(true);
        button_negative.setAllCapsCompat(true);

        button_positive.setTextColor(globalInfo.getActionTextStateList(this, button1color));
        button_negative.setTextColor(globalInfo.getActionTextStateList(this, button2color));

        effects.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The current filePath goes to the gallery activity as "image"; its result returns
                // under the camera request code and preparePreview reads the edited path back from
                // the same extra.
                Intent intent = new Intent(v.getContext(), ActivityGallery.class);
                intent.putExtra("image", filePath);
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

            }
        });

        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Discards the chosen picture: clearing filePath makes the send button post text
                // only.
                pictureme.setImageBitmap(null);
                rotateright.setVisibility(View.GONE);
                rotateleft.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                pictureme.setVisibility(View.GONE);
                circleProgress.setVisibility(View.GONE);
                filePath = null;

            }
        });

        rotateleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The dialog is stored in materialDialog so previewMedia can dismiss it after
                    // decoding; a DialogException is swallowed and the rotation still runs.
                    materialDialog = new MaterialDialog.Builder(MapPane.this)
                            .content(R.string.caricamento)
                            .progress(true, 0)
                            .show();
                } catch (MaterialDialog.DialogException e) {

                }

                if (filePath != null) {
                    // Rotation happens only when a picture is loaded; previewMedia applies this
                    // angle once and resets it to zero.
                    rotationMatrix = -90f;
                    Handler h = new Handler();
                    int DELAY = 100;
                    // Decoding runs on the main thread, so a 100 ms delay lets the loading dialog
                    // draw before the work blocks.
                    h.postDelayed(new Runnable() {
                        public void run() {

                            previewMedia(true);


                        }
                    }, DELAY);
                }

            }
        });

        rotateright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    materialDialog = new MaterialDialog.Builder(MapPane.this)
                            .content(R.string.caricamento)
                            .progress(true, 0)
                            .show();
                } catch (MaterialDialog.DialogException e) {

                }

                // Unlike the left button, this sets the angle and schedules previewMedia with no
                // filePath check; previewMedia itself ignores a null path.
                rotationMatrix = 90f;
                Handler h = new Handler();
                int DELAY = 100;
                h.postDelayed(new Runnable() {
                    public void run() {

                        previewMedia(true);

                    }
                }, DELAY);

            }
        });

        picturemetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without camera hardware the gallery activity opens directly; otherwise a dialog
                // offers both sources, and both report back under
                // CAMERA_CAPTURE_IMAGE_REQUEST_CODE.
                if (!isDeviceSupportCamera()) {
                    Intent intent = new Intent(v.getContext(), ActivityGallery.class);
                    startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                } else {

                    final MaterialDialog dialog = new MaterialDialog.Builder(MapPane.this)
                            .title(R.string.message_cardview_upload_video)
                            .customView(R.layout.picturemultidialog, false)
                            .show();

                    View view = dialog.getCustomView();

                    CardView buttontake = (CardView) view.findViewById(R.id.buttontake);
                    CardView buttongall = (CardView) view.findViewById(R.id.buttongall);

                    buttontake.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The take button opens the gallery activity and the gallery button
                            // launches the camera through captureImage; both hide the dialog
                            // first.
                            dialog.hide();
                            Intent intent = new Intent(v.getContext(), ActivityGallery.class);
                            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                        }
                    });

                    buttongall.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog.hide();
                            captureImage();
                        }
                    });

                }
            }
        });

        post.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openPostDialog();
            }
        });

        button_positive.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Send order: a chosen picture goes up with the text through UploadFileToServer,
                // otherwise the text alone is posted at lastloc, or at the visible map centre when
                // no position was set.
                if (globalInfo.checkInternetz(MapPane.this)) {

                    if (filePath != null) {
                        new UploadFileToServer(MapPane.this).execute(filePath, content.getText().toString());
                        exitReveal(card_view_post);

                    } else {

                        if (lastloc != null) {

                            sendTextMessage(lastloc.longitude, lastloc.latitude);
                            exitReveal(card_view_post);

                        } else {
                            try {
                                // Reaching the map projection fails while map is still null; the
                                // catch then shows the connection toast and nothing is sent.
                                LatLngBounds latLngBounds = map.getProjection()
                                        .getVisibleRegion().latLngBounds;

                                lastloc = latLngBounds.getCenter();

                                sendTextMessage(lastloc.longitude, lastloc.latitude);
                                exitReveal(card_view_post);

                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                            }
                        }
                    }


                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                }

            }
        });

        button_negative.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                exitReveal(card_view_post);

            }
        });

        globalfeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGlobalProfile();
            }
        });

        ((TouchMap) getFragmentManager()
                .findFragmentById(R.id.mapFragment)).getMapAsync(this);

        try {
            // A GPS-wait dialog appears only when not opened for posting; it shares materialDialog
            // with the rotation dialogs.
            if (!postOnCreate)
                materialDialog = new MaterialDialog.Builder(this)
                        .content(R.string.gps_connect)
                        .progress(true, 0)
                        .show();

            Handler h = new Handler();
            int DELAY = 5000;
            // If no location fix arrives within 5000 ms, the dialog hides, the location layer
            // stops and posts load for whatever region the map shows.
            h.postDelayed(
                    new Runnable() {
                        public void run() {
                            if (!isFinishing() && !locationChanged) {
                                if (materialDialog != null && materialDialog.isShowing())
                                    materialDialog.hide();
                                try {
                                    // Wrapped because map may still be null or the call may fail
                                    // without the location permission.
                                    map.setMyLocationEnabled(false);
                                } catch (Exception e) {

                                }
                                if (!isFinishing() && map != null) {
                                    LatLngBounds latLngBounds = null;
                                    try {
                                        latLngBounds = map.getProjection()
                                                .getVisibleRegion().latLngBounds;

                                        getRoomMessages(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude, latLngBounds.southwest.latitude,
                                                latLngBounds.southwest.longitude);
                                    } catch (Exception e) {

                                    }
                                }
                            }


                        }
                    }, DELAY);
        } catch (MaterialDialog.DialogException e) {

        }

        IndeterminateProgressDrawable drawable = new IndeterminateProgressDrawable(this);
        drawable.setTint(DialogUtils.resolveColor(this, R.attr.colorAccent, ContextCompat.getColor(this, R.color.md_blue_500)));
        progressMove.setProgressDrawable(drawable);
        progressMove.setIndeterminateDrawable(drawable);
        progressMove.setVisibility(View.INVISIBLE);

        checkPermission();
    }

    /**
     * Opens the profile list in global mode; the user extras are empty strings because no single
     * user is selected.
     */
    final void openGlobalProfile() {

        Intent i = new Intent(this, Activity_ProfileRecyclerViewActivity.class);
        i.putExtra("post_idUser", "");
        i.putExtra("post_idUserName", "");
        i.putExtra("post_idUserFbid", "");
        i.putExtra("post_idUserCover", "");
        i.putExtra("global", true);

        startActivity(i);

    }

    final void openPostDialog() {

        enterReveal(card_view_post);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The my-location layer turns on only when the fine-location permission is already held.
        map = googleMap;

        // Without the location permission the layer stays off until onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            map.setMyLocationEnabled(true);

        map.setOnMyLocationChangeListener(myLocationChangeListener);

        map.setOnMarkerClickListener(this);

        int padt = 0;
        try {
            // Top padding of 66 dp keeps map controls clear of the toolbar; at density 2.0 that is
            // 132 px.
            padt = (int) (getResources().getDisplayMetrics().density * 66);
        } catch (Exception e) {

        }

        map.setPadding(0, padt, 0, 0);

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng arg0) {
                // A tap on empty map sets the position the next post will use, overriding the
                // location fix.
                lastloc = new LatLng(arg0.latitude,
                        arg0.longitude);
            }
        });

        // The showcase over the post button is shown once; the flag is written right after
        // showing, so it never reappears even if dismissed at once.
        boolean tutorial = prefsFb_App.getBoolean("tutorialmap", false);

        if (!tutorial) {

            ViewTarget viewTarget = new ViewTarget(post);

            showView = new ShowcaseView.Builder(this)
                    .setTarget(viewTarget)
                    .setContentTitle(R.string.tutorialpost)
                    .setContentText(R.string.tutorialmessage)
                    .hideOnTouchOutside()
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showView.hide();
                        }
                    }).build();

            // The showcase button sits bottom-left with the card corner radius as its margin on
            // every side.
            int ma = (int) getResources().getDimension(R.dimen.cardview_default_radius);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.setMargins(ma, ma, ma, ma);
            showView.setButtonPosition(lp);
            showView.show();

            prefsFb_App.edit().putBoolean("tutorialmap", true).apply();
        }
    }

    static final String TAG = "Hackbook";

    /**
     * Builds a bitmap 2×borderSize wider and taller, fills it white and draws the source offset by
     * borderSize; a 100×100 image with border 10 gives 120×120, with the picture at (10,10).
     */
    Bitmap addWhiteBorder(Bitmap bmp, int borderSize) {
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bmp, borderSize, borderSize, null);

        return bmpWithBorder;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Any marker tap closes the compose card first, even for a marker with no post behind it.
        card_view_post.setVisibility(View.GONE);

        // Null for markers added by sendTextMessage, which are not put in markers; those taps open
        // no comments.
        actualMarker = markers.get(marker);

        boolean wasOpened = false;

        if (actualMarker != null) {
            cF = new CommentsFragment(actualMarker);
            FragmentTransaction fit = getSupportFragmentManager().beginTransaction();
            fit.replace(R.id.fragmentComments, cF, TAG);
            fit.commit();

            wasOpened = true;
        }
        // Returning false lets the default behaviour (centering the marker) happen.
        return wasOpened;
    }


    /**
     * Circular reveal from the card centre; a 600×400 card starts at (300,200) and grows to radius
     * max(600,400)/2 = 300. Below Lollipop the card just becomes visible.
     */
    void enterReveal(CardView v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // previously invisible view

            // get the center for the clipping circle
            int cx = v.getMeasuredWidth() / 2;
            int cy = v.getMeasuredHeight() / 2;

            // get the final radius for the clipping circle
            int finalRadius = Math.max(v.getWidth(), v.getHeight()) / 2;

            // create the animator for this view (the start radius is zero)
            Animator anim = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, finalRadius);
            v.setVisibility(View.VISIBLE);

            anim.start();
        } else {

            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverse reveal shrinking from half the card width to zero; the listener sets GONE only when
     * the animation ends, so the card stays visible while it plays.
     */
    void exitReveal(final CardView v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // get the center for the clipping circle
            int cx = v.getMeasuredWidth() / 2;
            int cy = v.getMeasuredHeight() / 2;

            // get the initial radius for the clipping circle
            int initialRadius = v.getWidth() / 2;

            // create the animation (the final radius is zero)
            Animator anim = ViewAnimationUtils.createCircularReveal(v, cx, cy, initialRadius, 0);

            // make the view invisible when the animation is done
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    v.setVisibility(View.GONE);
                }
            });

            anim.start();
        } else {

            v.setVisibility(View.GONE);
        }
    }

    /**
     * Arguments are longitude first, then latitude. Nothing is sent for empty text, and the
     * offline check shows an error instead of posting.
     */
    final void sendTextMessage(final Double lon, final Double lat) {

        if (globalInfo.checkInternetz(this)) {
            try {

                final String message = content.getText().toString();

                if (message.length() > 0) {

                    // The field is cleared before the request returns; both the "false" reply and
                    // the error listener put the text back so nothing typed is lost.
                    content.setText("");
                    content.setActivated(false);
                    content.setError(null);

                    StringRequest req = new StringRequest(Request.Method.POST,
                            "https://www.geo-messages.example/fastmessenger/geoPost/setGeoMessage_v2.php",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String arg0) {

                                    try {

                                        // A literal "false" reply means the post was rejected; any
                                        // other reply is taken as success.
                                        if (!arg0.equals("false")) {
                                            PostModel singlemsg = new PostModel();
                                            singlemsg.setPost_content(message);
                                            singlemsg.setPost_date("Now");
                                            Integer temp;
                                            try {
                                                // The new post's id is read from the JSON reply; a
                                                // non-JSON reply falls back to 9999999.
                                                temp = new JSONObject(arg0).getInt("id");
                                            } catch (JSONException e) {
                                                temp = 9999999;
                                            }
                                            singlemsg.setPost_id(temp);
                                            singlemsg.setUser(PreferencesStorage.getMe());
                                            singlemsg.setLatlng(new LatLng(lat, lon));
                                            singlemsg.setisReply(false);

                                            // The marker uses the current user's own picture, with
                                            // a fixed 10 px border rather than whiteMargin; this
                                            // marker is not recorded in markers.
                                            String url = "https://graph.facebook.com/" + prefsFb_App.getString("id", "")
                                                    + pictureurl;

                                            // add marker

                                            imageLoader.loadImage(url,
                                                    targetSize,
                                                    new SimpleImageLoadingListener() {
                                                        @Override
                                                        public void onLoadingComplete(
                                                                String imageUri,
                                                                View view, Bitmap loadedImage) {

                                                            try {

                                                                // Anchor (0,1) pins the picture's bottom-left corner
                                                                // to the post position; failures while adding are
                                                                // ignored.
                                                                map.addMarker(new MarkerOptions()
                                                                        .icon(BitmapDescriptorFactory.fromBitmap(addWhiteBorder(
                                                                                loadedImage,
                                                                                10))).anchor(0, 1)
                                                                        .position(new LatLng(lat, lon)));
                                                            } catch (Exception e) {

                                                            }
                                                        }
                                                    });

                                            // The locally built post becomes the current one and
                                            // its comments panel opens at once, before the map
                                            // reload.
                                            actualMarker = singlemsg;

                                            if (actualMarker != null) {

                                                cF = new CommentsFragment(actualMarker);
                                                FragmentTransaction fit = getSupportFragmentManager().beginTransaction();
                                                fit.replace(R.id.fragmentComments, cF, TAG);
                                                fit.commit();
                                            }

                                            // Zoom 16 is tighter than the 14 used for the location
                                            // fix, so the new post is in close view.
                                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 16f));

                                        } else {

                                            content.setText(message);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    content.setActivated(true);

                                    // Runs after both success and rejection; the reload follows
                                    // the camera move so it fetches posts around the new post.
                                    LatLngBounds latLngBounds = map.getProjection().getVisibleRegion().latLngBounds;

                                    getRoomMessages(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude, latLngBounds.southwest.latitude,
                                            latLngBounds.southwest.longitude);

                                }

                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError arg0) {

                            content.setActivated(true);
                            content.setText(message);
                            globalInfo.showError(getString(R.string.no_internet_connection), MapPane.this);

                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();

                            // The text is sent through Encryption.encrypt; the local PostModel
                            // keeps the plain text.
                            params.put("post_content", encrypt.encrypt(message));
                            if (PreferencesStorage.getUserID() != null && !PreferencesStorage.getUserID().isEmpty() && !PreferencesStorage.getUserID().equals(""))
                                params.put("post_idUser", PreferencesStorage.getUserID());
                            else
                                params.put("post_idUser", PreferencesStorage.getUserID());

                            params.put("surname", "API_SECRET_PLACEHOLDER");
                            // Lon and Lat are sent only when both are non-null.
                            if (lon != null && lat != null) {
                                params.put("Lon", lon.toString());
                                params.put("Lat", lat.toString());
                            }
                            params.put("facebookid", prefsFb_App.getString("id", ""));
                            params.put("versionApp", "2");

                            return params;
                        }
                    };

                    // This request has no tag, so cancelAll in getRoomMessages leaves pending
                    // posts untouched.
                    VolleySingleton.getInstance(this).add(req);
                }
            } catch (Exception e) {

            }
        } else {
            globalInfo.showError(getString(R.string.no_internet_connection), this);
        }

    }

    /**
     * Takes the north, east, south and west edges and sends them as latmax, lonmax, latmin and
     * lonmin. The linear progress shows until the reply or error arrives.
     */
    final void getRoomMessages(final Double northlat, final Double eastlon, final Double southlat, final Double westlon) {

        progressMove.setVisibility(View.VISIBLE);

        // Only requests tagged MapPane.class are cancelled, which are the earlier fetches from
        // this method, so quick pans leave just the newest fetch running.
        VolleySingleton.getInstance(this).getRequestQueue().cancelAll(MapPane.class);

        try {

            StringRequest req = new StringRequest(Request.Method.POST,
                    "https://www.geo-messages.example/fastmessenger/getGeoPosts_v3.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String arg0) {

                            // Replies arriving after finish are dropped, so no views or map of a
                            // closing activity are touched.
                            if (!isFinishing()) {

                                if (mDialog != null)
                                    mDialog.dismiss();

                                progressMove.setVisibility(View.INVISIBLE);

                                // The parsed list replaces pmodel on each reply; existing markers
                                // stay unless the limit check clears them.
                                PostsParser parser = new PostsParser(arg0, null);

                                pmodel = parser.getList();

                                // Checked before adding, so one reply can push the count past 300;
                                // the clear happens on the following reply.
                                if (markers.size() > LIMIT_MARKERS) {
                                    markers.clear();
                                    models.clear();
                                    map.clear();
                                }

                                int a = pmodel.size();

                                for (Integer i = 0; i < a; i++) {
                                    // The "&v=" index makes each URL distinct even when several
                                    // posts share a user, so every post gets its own models entry
                                    // and callback; index 0 of a later reply overwrites the
                                    // earlier entry with the same key.
                                    String url = "https://graph.facebook.com/"
                                            + pmodel.get(i).getUser().getFacebookid() + pictureurl + "&v=" + i.toString();

                                    models.put(url, pmodel.get(i));

                                    imageLoader.loadImage(url, targetSize,
                                            new SimpleImageLoadingListener() {
                                                @Override
                                                public void onLoadingComplete(String imageUri,
                                                                              View view,
                                                                              Bitmap loadedImage) {

                                                    try {
                                                        // The post is looked up by the URL the loader
                                                        // reports, because callbacks can finish in any
                                                        // order.
                                                        PostModel pmodelloading = models.get(imageUri);

                                                        Marker marker = map
                                                                .addMarker(new MarkerOptions()
                                                                        .icon(BitmapDescriptorFactory.fromBitmap(addWhiteBorder(
                                                                                loadedImage,
                                                                                whiteMargin)))
                                                                        .anchor(0, 1)
                                                                        .position(pmodelloading.getLatlng()));

                                                        // The marker is recorded only after it is on the
                                                        // map; a failure anywhere in the callback leaves it
                                                        // out.
                                                        markers.put(marker, pmodelloading);
                                                    } catch (Exception e) {

                                                    }

                                                }
                                            });

                                }
                            }

                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    if (!isFinishing()) {
                        String errmess = getString(R.string.no_internet_connection);
                        globalInfo.showError(errmess, MapPane.this);
                        progressMove.setVisibility(View.INVISIBLE);
                    }

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Every fetch sends roomid "2" and the bounds as decimal strings.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("surname", "API_SECRET_PLACEHOLDER");
                    params.put("roomid", "2");

                    params.put("lonmax", eastlon.toString());
                    params.put("latmax", northlat.toString());
                    params.put("lonmin", westlon.toString());
                    params.put("latmin", southlat.toString());

                    return params;
                }
            };

            req.setTag(MapPane.class);
            VolleySingleton.getInstance(this).add(req);

        } catch (Exception e) {

        }
    }

    /**
     * A pan reported with moving true reloads posts for the new bounds; x and y are not read here.
     */
    public void onUpdateMapAfterUserInterection(boolean moving, Float x, Float y) {

        if (moving) {
            try {
                LatLngBounds latLngBounds = map.getProjection().getVisibleRegion().latLngBounds;
                getRoomMessages(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude, latLngBounds.southwest.latitude,
                        latLngBounds.southwest.longitude);
            } catch (Exception e) {
            }
        }
    }

    // Activity request code
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

    public static final int MEDIA_TYPE_IMAGE = 1;

    // file url to store image/video
    private Uri fileUri;

    /**
     * Path of the picture waiting to be sent. It is set by preparePreview, replaced by the saved
     * copy in SaveImage, and cleared by the close button or after a successful upload.
     */
    String filePath = null;

    /**
     * Holds the angle for the next previewMedia decode. Rotate clicks set it to plus or minus 90
     * and previewMedia resets it once applied.
     */
    Float rotationMatrix = 0f;

    /**
     * Checking device has camera hardware or not
     */
    final boolean isDeviceSupportCamera() {
        if (getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Launching camera app to capture image
     */
    final void captureImage() {
        // The camera writes to a new timestamped file whose Uri is kept in fileUri, because the
        // result intent may not carry the path.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Here we store the file url as it will be null after returning from camera
     * app
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save file url in bundle as it will be null on screen orientation
        // changes
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // get the file url
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    /**
     * The gall argument decides whether previewMedia decodes the file; with false it only hides
     * the picture controls.
     */
    private void preparePreview(boolean gall, Intent data) {

        try {

            // An "image" extra from the gallery activity takes priority; otherwise the camera
            // output file from fileUri is used.
            if (data.getExtras() != null && data.getExtras().containsKey("image")) {
                filePath = data.getExtras().getString("image");
            } else {
                filePath = fileUri.getPath();
            }

        } catch (Exception e) {
            // Reached when data or its extras are null, as when the camera returns no intent.
            filePath = fileUri.getPath();
        }

        if (filePath != null) {

            previewMedia(gall);

        } else {
            Toast.makeText(getApplicationContext(),
                    "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
        }
    }

    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning image / video
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Android File Upload");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Returns null when the pictures directory cannot be created, and also for any type
            // other than MEDIA_TYPE_IMAGE.
            if (!mediaStorageDir.mkdirs()) {

                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        }

        return mediaFile;
    }

    /**
     * Display image from a path to ImageView
     */
    final void previewMedia(boolean gall) {

        // The picture controls are hidden first and shown again only after a successful decode.
        rotateright.setVisibility(View.GONE);
        rotateleft.setVisibility(View.GONE);
        close.setVisibility(View.GONE);
        effects.setVisibility(View.GONE);

        if (gall && filePath != null) {

            // bitmap factory

            BitmapFactory.Options options = new BitmapFactory.Options();

            final Matrix matrix1 = new Matrix();

            // The pending angle is consumed here and reset, so a later preview does not rotate
            // again unless a button sets it.
            matrix1.postRotate(rotationMatrix);
            rotationMatrix = 0f;

            // down sizing image as it throws OutOfMemory Exception for larger
            // images
            options.inJustDecodeBounds = true;

            // The first pass reads only dimensions, so the size can be chosen before any pixels
            // are allocated.
            BitmapFactory.decodeFile(filePath, options);

            int scale = 1;

            // The scale doubles while half the scaled size is at least 1024×720. For 4000×3000,
            // scale 1 gives 2000 and 1500, so it becomes 2; then 1000 is under 1024, so it stops
            // and decodes at 2000×1500.
            while (options.outWidth / scale / 2 >= 1024
                    && options.outHeight / scale / 2 >= 720)
                scale *= 2;

            options.inJustDecodeBounds = false;

            options.inSampleSize = scale;

            options.inPreferQualityOverSpeed = false;

            options.inPreferredConfig = Bitmap.Config.RGB_565;

            // RGB_565 with the sample size halves memory per pixel compared with ARGB_8888.
            final Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

            // The rotated bitmap is what gets saved and previewed; each rotate click decodes the
            // saved copy, so turns add up 90 degrees at a time.
            final Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix1, true);

            String nameImg;
            // Keeps the file name after the last slash, as in ".../IMG_1.jpg" giving "IMG_1.jpg";
            // paths with no slash past index 0 get "Image-" plus a random number below 10000.
            int slash = filePath.lastIndexOf("/");
            if (slash > 0) {
                nameImg = filePath.substring(slash + 1);
            } else {
                Random rand = new Random();
                int number = rand.nextInt(10000);
                nameImg = "Image-" + number + ".jpg";
            }

            // Saving switches filePath to the copy under "fastmessenger", so later rotations and
            // the upload read that copy.
            SaveImage(bitmap1, nameImg);

            pictureme.setImageBitmap(bitmap1);

            pictureme.setVisibility(View.VISIBLE);
            rotateright.setVisibility(View.VISIBLE);
            rotateleft.setVisibility(View.VISIBLE);
            close.setVisibility(View.VISIBLE);
            effects.setVisibility(View.VISIBLE);

            // The dismiss is delayed 1500 ms so the preview shows before the loading dialog
            // closes; it uses whichever dialog materialDialog holds at that moment.
            if (materialDialog != null) {

                Handler h = new Handler();
                int DELAY = 1500;
                h.postDelayed(
                        new Runnable() {
                            public void run() {

                                if (!isFinishing())
                                    materialDialog.dismiss();
                            }
                        }, DELAY);
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 90 and, once written, switches filePath to the file.
     * The upload then sends this copy.
     */
    private void SaveImage(Bitmap finalBitmap, String image_name) {

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/fastmessenger");
        myDir.mkdirs();

        File file = new File(myDir, image_name);
        // A same-named file is deleted first, so re-saving a rotated picture replaces it in place.
        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                out.flush();
            } finally {
                out.close();
            }
            // filePath changes only after the write succeeds; on failure the previous path stays
            // in use.
            this.filePath = file.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receiving activity result method will be called after closing the camera
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // Both the camera and the gallery activity report here; only RESULT_OK leads to a
            // preview.
            if (resultCode == RESULT_OK) {
                // successfully captured the image

                preparePreview(true, data);

            } else if (resultCode == RESULT_CANCELED) {

                // user cancelled Image capture
                Toast.makeText(getApplicationContext(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();

            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    @Override
    public void onBackPressed() {

        // Back first closes the compose card, then the tutorial overlay, then the comments panel,
        // and leaves the screen only when none is showing.
        if (card_view_post.getVisibility() == View.VISIBLE) {
            exitReveal(card_view_post);
        } else if (showView != null && showView.getVisibility() == View.VISIBLE) {

            try {
                showView.hide();
            } catch (Exception e) {
                super.onBackPressed();
            }
        } else {
            // The comments panel is found by TAG, the tag used by every replace that opens it.
            FragmentManager manager = getSupportFragmentManager();
            if (manager.findFragmentByTag(TAG) == null) {
                super.onBackPressed();
            } else {
                List<Fragment> fragmentList = manager.getFragments();
                if (fragmentList == null) {
                    super.onBackPressed();
                } else {

                    // The panel is removed through cF, the last CommentsFragment created, and the
                    // back stack is popped as well.
                    FragmentTransaction fte = manager.beginTransaction();
                    fte.remove(cF);
                    fte.commit();
                    manager.popBackStack();

                }
            }
        }
    }

    /**
     * Carries the file path and text as its two arguments, builds the post model while uploading,
     * and on success opens its comments and recentres the map.
     */
    class UploadFileToServer extends AsyncTask<String, Integer, String> {

        PostModel post = new PostModel();

        /**
         * Visible map centre captured on the UI thread in onPreExecute, because the map is not
         * read from the background thread.
         */
        LatLng backupPosition;

        final MapPane mapPane;

        UploadFileToServer(MapPane mapPane) {
            this.mapPane = mapPane;
        }

        @Override
        protected void onPreExecute() {
            // setting progress bar to zero

            try {

                // Fails while map is null; backupPosition then stays null.
                backupPosition = mapPane.map.getProjection()
                        .getVisibleRegion().latLngBounds.getCenter();
            } catch (Exception e) {

            }
            if (circleProgress != null)
                circleProgress.setProgress(0);

            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Making progress bar visible
            circleProgress.setVisibility(View.VISIBLE);
            // updating progress bar value
            circleProgress.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(String... args) {
            return uploadFile(args[0], args[1]);

        }

        private String uploadFile(String filepath, String message) {

            this.filepathexec = filepath;
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("https://www.geo-messages.example/fastmessenger/geoPost/setGeoMessage_v2.php");

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Percentage of the total entity length; 512000 of 2048000 bytes
                                // reports 25.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                File sourceFile = new File(filepath);

                // Adding file data to http body
                entity.addPart("image", new FileBody(sourceFile));
                entity.addPart("post_content", new StringBody(
                        mapPane.encrypt.encrypt(message),
                        ContentType.TEXT_PLAIN));

                if (PreferencesStorage.getUserID() != null && !PreferencesStorage.getUserID().isEmpty() && !PreferencesStorage.getUserID().equals(""))
                    entity.addPart("post_idUser", new StringBody(PreferencesStorage.getUserID(),
                            ContentType.TEXT_PLAIN));
                else
                    entity.addPart("post_idUser", new StringBody(PreferencesStorage.getUserID(),
                            ContentType.TEXT_PLAIN));

                entity.addPart("surname", new StringBody("API_SECRET_PLACEHOLDER",
                        ContentType.TEXT_PLAIN));
                // Fills a missing lastloc from the captured map centre; this writes the activity's
                // shared field from the background thread.
                if (null == mapPane.lastloc) {
                    if (backupPosition != null)
                        mapPane.lastloc = backupPosition;
                }

                try {
                    // With no position at all this throws before Lon or Lat is added; the catch
                    // sends the post without coordinates and the model keeps a null position.
                    Double lon = mapPane.lastloc.longitude;

                    entity.addPart("Lon", new StringBody(lon.toString(),
                            ContentType.TEXT_PLAIN));

                    Double lat = mapPane.lastloc.latitude;

                    post.setLatlng(new LatLng(lat, lon));

                    entity.addPart("Lat", new StringBody(lat.toString(),
                            ContentType.TEXT_PLAIN));

                } catch (Exception e) {

                }

                entity.addPart("facebookid", new StringBody(mapPane.prefsFb_App.getString(
                        "id", ""), ContentType.TEXT_PLAIN));

                entity.addPart("versionApp", new StringBody("2",
                        ContentType.TEXT_PLAIN));

                entity.addPart("imgurl", new StringBody("2",
                        ContentType.TEXT_PLAIN));

                post.setPost_content(message);
                post.setPost_date("Now");
                post.setUser(PreferencesStorage.getMe());
                post.setisReply(false);

                // Measured after every part is added and before execute, so progress callbacks
                // divide by the final size.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    // Non-200 statuses and exceptions are returned as "false", not thrown, so
                    // onPostExecute keeps the picture and text and shows the connection toast.
                    responseString = "false";
                }

            } catch (ClientProtocolException e) {
                responseString = "false";
            } catch (IOException e) {
                responseString = "false";
            } catch (Exception e) {
                responseString = "false";
                e.printStackTrace();
            } finally {
                httpclient.getConnectionManager().shutdown();
            }

            return responseString;

        }

        String filepathexec = "";

        @Override
        protected void onPostExecute(String result) {

            Integer temp;
            String imgurl;
            // Any reply other than "false" counts as success; a non-JSON body still succeeds with
            // id 9999999 and no image URL.
            if (!result.equals("false")) {
                try {

                    JSONObject jobject = new JSONObject(result);
                    temp = jobject.getInt("id");

                    imgurl = jobject.getString("imgurl");

                } catch (JSONException e) {
                    temp = 9999999;
                    imgurl = null;
                }

                post.setPost_id(temp);

                if (imgurl != null)
                    post.setPost_imageurl(imgurl);

                rotateright.setVisibility(View.GONE);
                rotateleft.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                effects.setVisibility(View.GONE);
                circleProgress.setVisibility(View.GONE);

                // Clearing filePath and the text resets the card so the next send starts empty.
                filePath = null;

                content.setText("");

                pictureme.setImageBitmap(null);

                actualMarker = post;

                if (actualMarker != null) {
                    try {
                        cF = new CommentsFragment(actualMarker);
                        FragmentTransaction fit = getSupportFragmentManager().beginTransaction();
                        fit.replace(R.id.fragmentComments, cF, TAG);
                        fit.commit();
                    } catch (Exception e) {

                    }
                }

                // The camera moves only when the upload had coordinates; posts without a position
                // still reload the current view.
                if (actualMarker.getLatlng() != null)
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(actualMarker.getLatlng(), 16f));
                try {
                    LatLngBounds latLngBounds = map.getProjection().getVisibleRegion().latLngBounds;

                    getRoomMessages(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude, latLngBounds.southwest.latitude,
                            latLngBounds.southwest.longitude);
                } catch (Exception e) {

                }


            } else {
                // On failure the picture, text and filePath are kept so the user can send again.
                String errmess = getString(R.string.no_internet_connection);
                Toast.makeText(getApplicationContext(), errmess, Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Only on Android M and later is the permission requested at runtime; code 123 is matched in
     * onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {

                    // Show an explanation to the user asynchronously; after the user
                    // sees the explanation, request the permission again.

                    new AlertDialog.Builder(this)
                            .setTitle("Checkin Permission")
                            .setMessage("This permission is asked if you want to do a checkin on Facebook!")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Sent again after the explanation; declining only closes the
                                    // dialog, so the location layer stays off.
                                    ActivityCompat.requestPermissions(MapPane.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            123);


                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                } else {

                    // No explanation needed, we can request the permission.

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            123);
                }

            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Once granted, the my-location layer starts, as onMapReady does when it already was.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && map != null)
            map.setMyLocationEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The name and avatar are refreshed on every start, so changed profile values show after
        // returning.
        nameme.setText(prefsFb_App.getString("namefb", ""));

        String myurl = "https://graph.facebook.com/" + prefsFb_App.getString("id", "")
                + "/picture?width=150&height=150";
        imageLoader.displayImage(myurl, avatarme, options);
        // The card is hidden on the first start only, and not when opened for posting; later
        // starts keep whatever visibility it had.
        if (!oneTimeHide && !postOnCreate)
            card_view_post.setVisibility(View.GONE);
        oneTimeHide = true;

    }

    /**
     * Set after the first onStart so the compose card is not hidden again on later starts.
     */
    boolean oneTimeHide = false;
}
