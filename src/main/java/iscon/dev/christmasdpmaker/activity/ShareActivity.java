/*
 * Shows the edited image, saves a snapshot of the on-screen frame as a PNG on external storage,
 * and shares that file through a chooser or through one fixed target app. onCreate prepares an
 * interstitial ad and lifts the file URI check. It then calls bindView, which routes every button
 * to onClick and shows the bitmap. A save tap hides the save button, starts a timed progress
 * thread and writes the file. Every share case reads the save button's visibility as the "saved"
 * flag before it uses the static savedImagePath. Back and home restart SplashActivity in a fresh
 * task and show the ad if one has loaded.
 */
package iscon.dev.christmasdpmaker.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import iscon.dev.christmasdpmaker.R;
import iscon.dev.christmasdpmaker.helper.Globals;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView shareImage;
    /**
     * Created in onCreate before the first load request, and reloaded after each close so a later
     * exit can show another ad.
     */
    private InterstitialAd mInterstitialAd;
    ProgressBar progressBar;
    TextView txtSave, textRemaning;
    /**
     * Written by the worker thread in setProgressBar and read by the runnables it posts to the UI
     * thread; reset to 0 on each save.
     */
    private int progressStatus = 0;
    /**
     * Built during field initialisation, when the activity is constructed on the main thread, so
     * posted runnables run on the UI thread.
     */
    private Handler handler = new Handler();
    private ImageView ivFacebook, ivInsta, ivTwitter, ivWhatsapp, ivMore, ivSaveBtn, ivGoogle, ivMessenger, ivSnap;
    LinearLayout saveLinear;
    private ImageView ivHome;
    /**
     * Static, so it is shared by every instance of this activity; saveImage writes it and the
     * share cases in onClick read it.
     */
    public static String savedImagePath;
    /**
     * The layout that is drawn into the saved bitmap. The bitmap passed to shareImage is not saved
     * directly.
     */
    FrameLayout finalFrame;
    private Bitmap finaleditedbitmap1;
    /**
     * Sets Globals.isRate before the dialog shows, so the success check in setProgressBar won't
     * open it again while that flag stays true. The dialog is not cancelable and closes only
     * through its two buttons. Only the rate button stores the "isRate" preference, so "dislike"
     * suppresses the dialog only through the in-memory flag.
     */
    private void ShowRateDialog(Context context) {
        Globals.isRate = true;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_us_dailog);
        dialog.setCancelable(false);
        Typeface tf = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.otf");

        final TextView tvrate = dialog.findViewById(R.id.txtRate5Star);
        TextView tvdislike = dialog.findViewById(R.id.txtDislike);
        TextView appname = dialog.findViewById(R.id.txtAppName);
        TextView tvrate1 = dialog.findViewById(R.id.txtRate1);
        TextView tvrate2 = dialog.findViewById(R.id.txtRate2);
        appname.setText("Like " + getString(R.string.app_name));
        tvrate1.setTypeface(tf);
        tvrate2.setTypeface(tf);
        appname.setTypeface(tf);
        tvrate.setTypeface(tf);
        tvdislike.setTypeface(tf);

        tvrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before the store is launched, so the user is not asked again even when no
                // app can open the store link.
                Globals.setPrefBoolean(ShareActivity.this, "isRate", true);
                try {
                    // The market scheme needs an installed store app. If none handles it,
                    // startActivity throws, the catch shows the toast, and finally dismisses the
                    // dialog in both cases.
                    Uri uri = Uri.parse("market://details?id=" + ShareActivity.this.getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myAppLinkToMarket);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                } finally {
                    dialog.dismiss();
                }
            }
        });

        tvdislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initAdmobInterstitial(this);
        loadAdmobInterstitial();

        // Allow sharing file:// URIs on API 24 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The method is looked up by name at run time. Any failure is only printed, so the
                // activity still opens.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bindView();
    }

    /**
     * Every clickable view sends its taps to this activity's onClick, which tells them apart by
     * view id.
     */
    private void bindView() {
        ivHome = findViewById(R.id.icHome);
        ivHome.setOnClickListener(this);
        shareImage = findViewById(R.id.main_share_image);
        progressBar = findViewById(R.id.progressBar);
        txtSave = findViewById(R.id.txt_save);

        ivMore = findViewById(R.id.ivMore);
        ivMore.setOnClickListener(this);

        ivFacebook = findViewById(R.id.ivFacebook);
        ivFacebook.setOnClickListener(this);

        ivTwitter = findViewById(R.id.ivTwitter);
        ivTwitter.setOnClickListener(this);

        ivInsta = findViewById(R.id.ivInsta);
        ivInsta.setOnClickListener(this);

        ivWhatsapp = findViewById(R.id.ivWhatsapp);
        ivWhatsapp.setOnClickListener(this);

        ivSaveBtn = findViewById(R.id.ivSaveBtn);
        ivSaveBtn.setOnClickListener(this);

        saveLinear = findViewById(R.id.saveLinear);
        saveLinear.setOnClickListener(this);

        ivMessenger = findViewById(R.id.ivMessenger);
        ivMessenger.setOnClickListener(this);

        ivSnap = findViewById(R.id.ivSnap);
        ivSnap.setOnClickListener(this);

        ivGoogle = findViewById(R.id.ivGoogle);
        ivGoogle.setOnClickListener(this);

        textRemaning = findViewById(R.id.textRemaning);
        finalFrame=findViewById(R.id.finalFrame);
        textRemaning.setOnClickListener(this);

        // The blinking draws attention to the save button until a tap clears it.
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking);
        ivSaveBtn.startAnimation(anim);

        // Runs last, after shareImage has been found, because setImageBitmap writes into it.
        setImageBitmap();
    }

    /**
     * Uses the frame's laid-out size, so it is meant to run after layout, as it does from a click.
     * A zero width or height makes createBitmap throw. ARGB_8888 takes 4 bytes per pixel, so a
     * 1080 by 1080 frame needs 1080 × 1080 × 4 = 4,665,600 bytes. draw renders the frame together
     * with everything it holds.
     */
    private Bitmap getMainFrameBitmap(FrameLayout finalFrame) {
        int width = finalFrame.getWidth();
        int height = finalFrame.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        finalFrame.draw(c);
        return bitmap;
    }
    /**
     * The ad unit id comes from a string resource. Every listener override only calls super except
     * onAdClosed, which requests a fresh ad because a shown interstitial cannot be shown again.
     */
    private void initAdmobInterstitial(final Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * The null check lets this run before initAdmobInterstitial without throwing. The load itself
     * is asynchronous.
     */
    private void loadAdmobInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Writes to <external storage>/<Globals.APP_NAME>/<timestamp>.png. The name has second
     * resolution, so two saves within one second share a name, and the second write truncates and
     * replaces the first file. The result of mkdirs is ignored, so a folder that cannot be made
     * shows up as an exception when the stream is opened.
     */
    private void saveImage(final Bitmap finalBitmap) {
        File root = Environment.getExternalStorageDirectory();
        File myDir = new File(root.getAbsolutePath() + "/" + Globals.APP_NAME);
        myDir.mkdirs();
        // Uses the default locale's digits; the pattern gives 8 date digits, an underscore and 6
        // time digits, for 15 characters before ".png".
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fname = timeStamp + ".png";

        File file = new File(myDir, fname);
        file.renameTo(file);

        // savedImagePath is static and is set before the write is tried, so it holds the path even
        // if writing fails. The share buttons read it from here.
        savedImagePath = root.getAbsolutePath() + "/" + Globals.APP_NAME + "/" + fname;
        Log.e("uri", "" + savedImagePath);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // Asks the media scanner to index the new file so gallery apps can list it.
            MediaScannerConnection.scanFile(this,
                    new String[]{file.getPath()},
                    new String[]{"image/png"},
                    null);
            // A second route to the same indexing, through the scanner broadcast.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        } catch (Exception e) {
            e.printStackTrace();
            // Nothing was written: the save button comes back, so sharing waits for a save that
            // works.
            saveLinear.setVisibility(View.GONE);
            ivSaveBtn.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Image could not be saved.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the static bitmap left by ImageEditingActivity. When it is null, the view keeps
     * whatever the layout gives it.
     */
    private void setImageBitmap() {

        if (ImageEditingActivity.finaleditedbitmap != null) {
            shareImage.setImageBitmap(ImageEditingActivity.finaleditedbitmap);
        }
    }

    private void setProgressBar() {
        // The progress is timed, not tied to the save: 100 steps of 30 ms each take about 3
        // seconds. The save itself runs on the UI thread right after this starts. The save button
        // comes back only when a save fails, and a new tap runs the progress again from 0.
        progressStatus = 0;
        // Posts one runnable per step. Each runnable reads progressStatus when it runs, not when
        // it was posted, so the label can skip values.
        new Thread(new Runnable() {
            public void run() {
                while (progressStatus < 100) {
                    progressStatus++;
                    try {
                        // An interrupt is only printed, and the loop goes on counting.
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progressStatus);
                            txtSave.setText(null);
                            txtSave.setText(String.valueOf(progressStatus) + "%");
                            // A failed save has brought the save button back: no success then.
                            if (progressStatus == 100 && ivSaveBtn.getVisibility() != View.VISIBLE) {
                                textRemaning.setText("Image Save successfully.");
                                // The home button is made visible once the save reaches 100%
                                // without the save button having come back.
                                ivHome.setVisibility(View.VISIBLE);
                                // ShowRateDialog sets Globals.isRate, so later runnables that also
                                // see 100 do not open a second dialog.
                                if (!Globals.isRate && !Globals.getPrefBoolean(ShareActivity.this, "isRate")) {
                                    ShowRateDialog(ShareActivity.this);
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Does nothing when no ad has finished loading yet.
     */
    private void showAdmobIntrestitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Does not call super. Instead, FLAG_ACTIVITY_CLEAR_TASK with NEW_TASK clears the current
     * task, this activity included, and starts SplashActivity as its root. The ad is shown after
     * that start.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(ShareActivity.this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        showAdmobIntrestitial();
    }

    /**
     * The send intent is built on every click, including home and save. Its text is the app name
     * plus a store listing address made from this package name.
     */
    @Override
    public void onClick(View view) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, Globals.APP_NAME + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        switch (view.getId()) {

            case R.id.ivSaveBtn:
                // Hiding ivSaveBtn marks the image as saved. Every share case checks this
                // visibility before reading savedImagePath.
                saveLinear.setVisibility(View.VISIBLE);
                ivSaveBtn.setVisibility(View.GONE);
                ivSaveBtn.clearAnimation();
                // The progress thread starts first, then the snapshot and write run synchronously
                // on the UI thread.
                setProgressBar();
                // The snapshot is taken from finalFrame as it is drawn now, not from the bitmap
                // shown in shareImage.
                finaleditedbitmap1=getMainFrameBitmap(finalFrame);
                saveImage(finaleditedbitmap1);
                break;

            case R.id.icHome:
                Intent intent = new Intent(ShareActivity.this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                showAdmobIntrestitial();
                break;

            case R.id.ivMore:
                if (ivSaveBtn.getVisibility() == View.VISIBLE) {
                    Toast.makeText(ShareActivity.this, "Please First Save the Image After Share.", Toast.LENGTH_LONG).show();
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedImagePath)));
                    startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                }
                break;
            // This case and the ones after it restrict the intent to one app package with
            // setPackage. If that app is not installed, startActivity throws, and the catch shows
            // the not-installed toast.
            case R.id.ivFacebook:
                try {
                    if (ivSaveBtn.getVisibility() == View.VISIBLE) {
                        Toast.makeText(ShareActivity.this, "Please First Save the Image After Share.", Toast.LENGTH_LONG).show();
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedImagePath)));
                        shareIntent.setPackage("com.facebook.katana");
                        startActivity(shareIntent);
                    }
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivTwitter:
                try {
                    if (ivSaveBtn.getVisibility() == View.VISIBLE) {
                        Toast.makeText(ShareActivity.this, "Please First Save the Image After Share.", Toast.LENGTH_LONG).show();
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedImagePath)));
                        shareIntent.setPackage("com.twitter.android");
                        startActivity(shareIntent);
                    }
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivInsta:
                try {
                    if (ivSaveBtn.getVisibility() == View.VISIBLE) {
                        Toast.makeText(ShareActivity.this, "Please First Save the Image After Share.", Toast.LENGTH_LONG).show();
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedImagePath)));
                        shareIntent.setPackage("com.instagram.android");
                        startActivity(shareIntent);
                    }
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivWhatsapp:
                try {
                    if (ivSaveBtn.getVisibility() == View.VISIBLE) {
                        Toast.makeText(ShareActivity.this, "Please First Save the Image After Share.", Toast.LENGTH_LONG).show();
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedImagePath)));
                        shareIntent.setPackage("com.whatsapp");
                        startActivity(shareIntent);
                    }
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivMessenger:
                try {
                    if (ivSaveBtn.getVisibility() == View.VISIBLE) {
                        Toast.makeText(ShareActivity.this, "Please First Save the Image After Share.", Toast.LENGTH_LONG).show();
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedImagePath)));
                        shareIntent.setPackage("com.facebook.orca");
                        startActivity(shareIntent);
                    }
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, " Facebook Messenger doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivSnap:
                try {
                    if (ivSaveBtn.getVisibility() == View.VISIBLE) {
                        Toast.makeText(ShareActivity.this, "Please First Save the Image After Share.", Toast.LENGTH_LONG).show();
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedImagePath)));
                        shareIntent.setPackage("com.snapchat.android");
                        startActivity(shareIntent);
                    }
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, " Snapchat doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ivGoogle:
                try {
                    if (ivSaveBtn.getVisibility() == View.VISIBLE) {
                        Toast.makeText(ShareActivity.this, "Please First Save the Image After Share.", Toast.LENGTH_LONG).show();
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedImagePath)));
                        shareIntent.setPackage("com.google.android.apps.plus");
                        startActivity(shareIntent);
                    }
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, " Google Plus doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

}
