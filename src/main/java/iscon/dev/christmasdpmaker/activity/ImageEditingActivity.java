/*
 * Runs a photo editor screen. It decodes an image path from the launching intent into a static
 * bitmap, shows it in ivOriginal beneath a frame image, and lets a bottom bar of tools change
 * frames, colour effects, overlays, stickers, text, brightness and layer opacity. Each tool click
 * resets the bottom panels and the tool colours through openAnimaion and setColorForAll, then
 * shows its own panel and tints itself blue. Stickers share one edit state held in mCurrentView,
 * which touchListener clears. Saving draws mainFrame into a bitmap stored statically and opens
 * ShareActivity, while AdMob and Facebook interstitials are loaded alongside.
 */
package iscon.dev.christmasdpmaker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import iscon.dev.christmasdpmaker.Interface.OnTouch;
import iscon.dev.christmasdpmaker.R;
import iscon.dev.christmasdpmaker.adapter.OverlayAdapter;
import iscon.dev.christmasdpmaker.adapter.StickerAdapter;
import iscon.dev.christmasdpmaker.helper.Effects;
import iscon.dev.christmasdpmaker.mytouch.MultiTouchListener;
import iscon.dev.christmasdpmaker.sticker_text.StickerView;
import iscon.dev.christmasdpmaker.view.HorizontalListView;

import java.util.ArrayList;

/**
 * Serves as the click listener for every tool entry, routed through onClick, and as the listener
 * for the Facebook interstitial created in showFbFullAd.
 */
public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener, InterstitialAdListener {

    /**
     * The photo being edited, set by getImageData and again by a gallery pick. Being static, it is
     * shared by all instances of this activity.
     */
    public static Bitmap bitmap;
    /**
     * The flattened result, written by create_Save_Image just before ShareActivity is started.
     */
    public static Bitmap finaleditedbitmap;
    private ImageView icBack, icSave, ivOriginal, ivOverlay, ivFrame, ivframe, ivsti, ivtext, ivover, ivgal, iveffect, ivopacity, ivbright;
    private TextView tvsti, tvtext, tvover, tvgal, tveffect, tvopacity, tvbright, tvframe;
    private LinearLayout llGallery, llEffect, llOverlay, llSticker, llText, llBrightness, llOpacity, llBottom, llFrame;
    private FrameLayout mainFrame, frmSticker;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    //effect
    private ArrayList<Integer> effectList = new ArrayList<>();
    private HorizontalListView hlv_effect;
    private Animation anim_bottom_top;
    private com.facebook.ads.InterstitialAd interstitialAd;

    //sticker
    private HorizontalListView hlv_sticker;
    private SeekBar seek_bright, seek_opacity, seek_overlay;
    /**
     * Request code for the runtime storage permission, matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_REQUEST_CODE = 1001;
    private LinearLayout llSubSticker, llSubBrightness, llSubOpacity, llSubOverlay, llSubFrame;
    private ArrayList<Integer> stickerList = new ArrayList<>();
    private StickerAdapter stickerAdapter;
    /**
     * Stickers and text stickers in the order they were added. Each delete callback removes its
     * sticker from this list and from frmSticker together, and onTop moves an entry to the end of
     * the list.
     */
    private ArrayList<View> mStickers = new ArrayList<View>();
    /**
     * The sticker currently put in edit mode, or null until the first sticker or text is added.
     */
    private StickerView mCurrentView;
    private boolean flagForEffect = true, flagForSticker = true;
    private OverlayAdapter overlayAdapter;
    //Overlay
    private HorizontalListView hlv_overlay;
    /**
     * Identity 4x5 colour matrix in row-major order. Indices 4, 9 and 14 are the red, green and
     * blue offsets that setBrightness rewrites, so every other entry stays at identity.
     */
    public float[] mainMatrix = {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0};
    private ArrayList<Integer> overlayList = new ArrayList<>();
    private OverlayAdapter frameAdapter;
    private HorizontalListView hlv_frame;
    private ArrayList<Integer> frameList = new ArrayList<>();
    /**
     * Request code for AddTextActivity; a RESULT_OK under it turns AddTextActivity.textBitmap into
     * a new sticker.
     */
    private static final int REQUEDT_CODE_ADD_TEXT = 1002;
    /**
     * Used both for the gallery pick and for starting ShareActivity, so any RESULT_OK under this
     * code reaches the branch of onActivityResult that reads a content Uri from data.
     */
    private static final int REQ_GALLERY = 101;
    private String imagepath;
    private int stickerId;
    private OverlayAdapter imageAdapter;
    /**
     * Shared callback that takes the current sticker out of edit mode. It is handed to
     * MultiTouchListener for the photo and is also called before most tool actions and before
     * saving, so the image is captured with no sticker in edit mode.
     */
    OnTouch touchListener = new OnTouch() {
        @Override
        public void removeBorder() {
            // Null until a sticker exists, so the first call is a no-op.
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
        }
    };

    /**
     * Routes back, save and the eight tool entries to onClick. It needs bindView to have run
     * first, or these fields are still null.
     */
    private void addListeners() {
        icBack.setOnClickListener(this);
        icSave.setOnClickListener(this);
        llFrame.setOnClickListener(this);
        llGallery.setOnClickListener(this);
        llEffect.setOnClickListener(this);
        llOverlay.setOnClickListener(this);
        llSticker.setOnClickListener(this);
        llText.setOnClickListener(this);
        llBrightness.setOnClickListener(this);
        llOpacity.setOnClickListener(this);

    }


    /**
     * Looks up every view, then builds the lists and adapters, hooks up the seek bars and shows
     * the photo and its starting frame. It must run after setContentView and after getImageData
     * has filled the static bitmap.
     */
    private void bindView() {
        icBack = findViewById(R.id.icBack);
        icSave = findViewById(R.id.icSave);
        mainFrame = findViewById(R.id.mainFrame);
        frmSticker = findViewById(R.id.frmSticker);
        ivOriginal = findViewById(R.id.ivOriginal);
        ivOverlay = findViewById(R.id.ivOverlay);
        ivFrame = findViewById(R.id.ivFrame);
        llGallery = findViewById(R.id.llGallery);
        llEffect = findViewById(R.id.llEffect);
        llOverlay = findViewById(R.id.llOverlay);
        llSticker = findViewById(R.id.llSticker);
        llText = findViewById(R.id.llText);
        llBrightness = findViewById(R.id.llBrightness);
        llOpacity = findViewById(R.id.llOpacity);
        llFrame = findViewById(R.id.llFrame);
        llBottom = findViewById(R.id.llBottom);
        hlv_effect = findViewById(R.id.hlv_effect);
        llSubSticker = findViewById(R.id.llSubSticker);
        hlv_sticker = findViewById(R.id.hlv_sticker);

        llSubBrightness = findViewById(R.id.llSubBrightness);
        seek_bright = findViewById(R.id.seek_bright);
        llSubOpacity = findViewById(R.id.llSubOpacity);
        seek_opacity = findViewById(R.id.seek_opacity);
        llSubOverlay = findViewById(R.id.llSubOverlay);
        seek_overlay = findViewById(R.id.seek_overlay);
        hlv_overlay = findViewById(R.id.hlv_overlay);

        llSubFrame = findViewById(R.id.llSubFrame);
        hlv_frame = findViewById(R.id.hlv_frame);


        ivframe = findViewById(R.id.ivframe);
        ivgal = findViewById(R.id.ivgal);
        iveffect = findViewById(R.id.iveffect);
        ivover = findViewById(R.id.ivover);
        ivsti = findViewById(R.id.ivsti);
        ivtext = findViewById(R.id.ivtext);
        ivbright = findViewById(R.id.ivbright);
        ivopacity = findViewById(R.id.ivopacity);

        tvframe = findViewById(R.id.tvframe);
        tvgal = findViewById(R.id.tvgal);
        tveffect = findViewById(R.id.tveffect);
        tvover = findViewById(R.id.tvover);
        tvsti = findViewById(R.id.tvsti);
        tvtext = findViewById(R.id.tvtext);
        tvbright = findViewById(R.id.tvbright);
        tvopacity = findViewById(R.id.tvopacity);

        // Each setter fills its list before it creates the adapter that reads it.
        setFrameList();
        setEffectList();
        setSticker();
        seek_bright_change();
        seek_opacity_change();
        setOverlay();
        seek_overlay_change();

        // The static bitmap from getImageData; it is null when the file could not be decoded.
        ivOriginal.setImageBitmap(bitmap);
        // The starting frame comes from the static resource id SelectFrameActivity.pos, which the
        // frame list can later replace.
        ivFrame.setImageResource(SelectFrameActivity.pos);

        ivOriginal.setOnTouchListener(new MultiTouchListener(touchListener));
        // Touching the frame only clears the sticker border. Returning false leaves the event
        // unconsumed, so other views can still receive it.
        ivFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchListener.removeBorder();
                return false;
            }
        });


        // Every tool starts white, and onClick later tints only the chosen one blue.
        setColorForAll();

    }


    /**
     * The bitmap is captured before ShareActivity starts, so the static field is already filled
     * when that screen opens. The AdMob interstitial is shown only if one has finished loading.
     */
    private void create_Save_Image() {
        finaleditedbitmap = getMainFrameBitmap(mainFrame);
        startActivityForResult(new Intent(this, ShareActivity.class), REQ_GALLERY);
        showAdmobIntrestitial();
    }

    /**
     * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first
     * row. The cursor is closed in the finally block even if reading the column throws.
     */
    static String getAbsoluteFilePath(Context context, Uri contentUri) {

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        String result;
        try {
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex(proj[0]));
        } finally {
            cursor.close();
        }
        return result;

    }


    /**
     * Reads the "imagepath" extra and decodes it into the static bitmap. On a failed decode it
     * returns RESULT_OK and calls finish, but finish does not end onCreate, so bindView and
     * addListeners still run afterwards.
     */
    private void getImageData() {
        imagepath = getIntent().getStringExtra("imagepath");
        bitmap = BitmapFactory.decodeFile(imagepath);
        if (bitmap == null) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Makes a bitmap the size of the frame and lets draw render the frame and all its children
     * onto it. createBitmap throws IllegalArgumentException for a zero width or height, so the
     * frame must already be laid out. A 1080 by 1080 frame at 4 bytes per ARGB_8888 pixel takes
     * 4,665,600 bytes.
     */
    private Bitmap getMainFrameBitmap(FrameLayout frame) {

        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);

        frame.draw(new Canvas(bitmap));

        return bitmap;

    }

    /**
     * Creates the AdMob interstitial with the unit id from resources. Of the listener's callbacks,
     * only onAdClosed adds behaviour; the rest just call super.
     */
    private void initAdmobInterstitial(Context context) {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A loaded AdMob interstitial can be shown only once, so a new request is made
                // after each close, ready for a later save.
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
     * Does nothing if initAdmobInterstitial has not created the ad yet.
     */
    private void loadAdmobInterstitial() {
        if (mInterstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Shows the bottom area with every sub-panel hidden, then plays the slide-up animation. Each
     * caller then makes exactly one panel visible, so panels never stack.
     */
    private void openAnimaion() {
        llBottom.setVisibility(View.VISIBLE);
        hlv_effect.setVisibility(View.GONE);
        llSubSticker.setVisibility(View.GONE);
        llSubBrightness.setVisibility(View.GONE);
        llSubOpacity.setVisibility(View.GONE);
        llSubOverlay.setVisibility(View.GONE);
        llSubFrame.setVisibility(View.GONE);
        anim_bottom_top = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_top);
        llBottom.startAnimation(anim_bottom_top);
    }

    /**
     * The picked image comes back to onActivityResult under REQ_GALLERY as a content Uri in the
     * result intent.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQ_GALLERY);
    }


    private void seek_bright_change() {
        seek_bright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Adds 50 to the progress before setBrightness subtracts 255. For example,
                // progress 205 gives an offset of 0 and leaves colours unchanged, while progress 0
                // gives 50 and an offset of -205.
                setBrightness(ivOriginal, progress + 50);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void seek_opacity_change() {
        seek_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Clamped to 1 so the frame's alpha never reaches 0.
                if (progress < 1) {
                    progress = 1;
                }
                Log.i("jj", "onProgressChanged: Opacity: " + progress);

                // Divides by 10 to get an alpha, so a progress of 7 gives 0.7.
                ivFrame.setAlpha(progress / 10f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void seek_overlay_change() {
        seek_overlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The same clamp to 1 as for the frame, so the overlay never becomes fully
                // transparent.
                if (progress < 1) {
                    progress = 1;
                }
                // A progress of 3, for example, gives the overlay an alpha of 0.3.
                ivOverlay.setAlpha(progress / 10f);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }


        });
    }

    /**
     * Position in this list is the position hlv_frame reports on click. Each call appends again,
     * so a second call would list every frame twice.
     */
    private void setArraylistForFrame() {
        frameList.add(R.drawable.frame_1);
        frameList.add(R.drawable.frame_2);
        frameList.add(R.drawable.frame_3);
        frameList.add(R.drawable.frame_4);
        frameList.add(R.drawable.frame_5);
        frameList.add(R.drawable.frame_6);
        frameList.add(R.drawable.frame_7);
        frameList.add(R.drawable.frame_8);
        frameList.add(R.drawable.frame_9);
        frameList.add(R.drawable.frame_10);
        frameList.add(R.drawable.frame_11);
        frameList.add(R.drawable.frame_12);
        frameList.add(R.drawable.frame_13);
        frameList.add(R.drawable.frame_14);
        frameList.add(R.drawable.frame_15);
        frameList.add(R.drawable.frame_16);
        frameList.add(R.drawable.frame_17);
        frameList.add(R.drawable.frame_18);


    }

    /**
     * Positions here map straight to the overlay images shown by hlv_overlay; like the frame list,
     * it is filled by appending.
     */
    private void setArraylistForOverlay() {
        overlayList.add(R.drawable.boke1);
        overlayList.add(R.drawable.boke2);
        overlayList.add(R.drawable.boke3);
        overlayList.add(R.drawable.boke4);
        overlayList.add(R.drawable.boke5);
        overlayList.add(R.drawable.boke6);
        overlayList.add(R.drawable.boke7);
        overlayList.add(R.drawable.boke8);
        overlayList.add(R.drawable.boke9);
        overlayList.add(R.drawable.boke10);
        overlayList.add(R.drawable.boke11);
        overlayList.add(R.drawable.boke12);
        overlayList.add(R.drawable.boke13);
        overlayList.add(R.drawable.boke14);
        overlayList.add(R.drawable.boke15);
        overlayList.add(R.drawable.boke16);
        overlayList.add(R.drawable.boke17);
        overlayList.add(R.drawable.boke18);
        overlayList.add(R.drawable.boke19);
        overlayList.add(R.drawable.boke20);
        overlayList.add(R.drawable.boke21);
        overlayList.add(R.drawable.boke22);
        overlayList.add(R.drawable.boke23);
        overlayList.add(R.drawable.boke24);
        overlayList.add(R.drawable.boke25);

    }


    /**
     * Positions here map to hlv_sticker clicks, and a tap reads the resource id at that position.
     */
    private void setArraylistForSticker() {
        stickerList.add(R.drawable.st_1);
        stickerList.add(R.drawable.st_2);
        stickerList.add(R.drawable.st_3);
        stickerList.add(R.drawable.st_4);
        stickerList.add(R.drawable.st_5);
        stickerList.add(R.drawable.st_6);
        stickerList.add(R.drawable.st_7);
        stickerList.add(R.drawable.st_8);
        stickerList.add(R.drawable.st_9);
        stickerList.add(R.drawable.st_10);
        stickerList.add(R.drawable.st_11);
        stickerList.add(R.drawable.st_12);
        stickerList.add(R.drawable.st_13);
        stickerList.add(R.drawable.st_14);
        stickerList.add(R.drawable.st_15);
        stickerList.add(R.drawable.st_16);
        stickerList.add(R.drawable.st_17);
        stickerList.add(R.drawable.st_18);
        stickerList.add(R.drawable.st_19);
        stickerList.add(R.drawable.st_20);
        stickerList.add(R.drawable.st_21);
        stickerList.add(R.drawable.st_22);
        stickerList.add(R.drawable.st_23);
        stickerList.add(R.drawable.st_24);
        stickerList.add(R.drawable.st_25);
        stickerList.add(R.drawable.st_26);
        stickerList.add(R.drawable.st_27);
        stickerList.add(R.drawable.st_28);
        stickerList.add(R.drawable.st_29);
        stickerList.add(R.drawable.st_30);

    }

    // Shifts the R, G and B offsets of the colour matrix to change the brightness of the photo
    private void setBrightness(ImageView preview, int value) {

        // Each offset is value minus 255 and is added to its channel after the matrix multiply,
        // with results clamped to 0 to 255. A value of 305 gives +50, which brightens every
        // channel by 50 levels. setColorFilter replaces any colour filter ivOriginal already had.
        int original = 255;
        mainMatrix[4] = value - original;
        mainMatrix[9] = value - original;
        mainMatrix[14] = value - original;

        ColorMatrixColorFilter f = new ColorMatrixColorFilter(mainMatrix);
        ivOriginal.setColorFilter(f);
    }

    /**
     * Resets all eight tool icons and labels to white before one of them is highlighted again.
     */
    private void setColorForAll() {
        ivframe.setColorFilter(getResources().getColor(R.color.white));
        ivgal.setColorFilter(getResources().getColor(R.color.white));
        iveffect.setColorFilter(getResources().getColor(R.color.white));
        ivover.setColorFilter(getResources().getColor(R.color.white));
        ivsti.setColorFilter(getResources().getColor(R.color.white));
        ivtext.setColorFilter(getResources().getColor(R.color.white));
        ivbright.setColorFilter(getResources().getColor(R.color.white));
        ivopacity.setColorFilter(getResources().getColor(R.color.white));

        tvframe.setTextColor(getResources().getColor(R.color.white));
        tvgal.setTextColor(getResources().getColor(R.color.white));
        tveffect.setTextColor(getResources().getColor(R.color.white));
        tvover.setTextColor(getResources().getColor(R.color.white));
        tvsti.setTextColor(getResources().getColor(R.color.white));
        tvtext.setTextColor(getResources().getColor(R.color.white));
        tvbright.setTextColor(getResources().getColor(R.color.white));
        tvopacity.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Takes the previous sticker out of edit mode before marking the new one, so through this path
     * at most one sticker is in edit mode at a time.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Same switch as setCurrentEdit, used when a text sticker is added.
     */
    private void setCurrentEditForText(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    private void setEffectList() {

        // Adds 19 copies of one thumbnail, since the position alone chooses the effect.
        for (int i = 0; i < 19; ++i) {
            effectList.add(R.drawable.effect_thumb);
        }

        imageAdapter = new OverlayAdapter(this, effectList);
        hlv_effect.setAdapter(imageAdapter);
        hlv_effect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The highlight is moved and redrawn before the effect is applied.
                imageAdapter.selectedPosition(position);
                imageAdapter.notifyDataSetChanged();
                // Positions do not line up with the numbers in the method names: 3 calls
                // applyEffect22, 8 calls applyEffect21, 11 calls applyEffect20 and 13 calls
                // applyEffect19, while position 0 calls applyEffectNone. The list holds exactly 19
                // entries, so positions beyond 18 never arrive.
                if (position == 0) {
                    Effects.applyEffectNone(ivOriginal);
                } else if (position == 1) {
                    Effects.applyEffect1(ivOriginal);
                } else if (position == 2) {
                    Effects.applyEffect2(ivOriginal);
                } else if (position == 3) {
                    Effects.applyEffect22(ivOriginal);
                } else if (position == 4) {
                    Effects.applyEffect4(ivOriginal);
                } else if (position == 5) {
                    Effects.applyEffect5(ivOriginal);
                } else if (position == 6) {
                    Effects.applyEffect6(ivOriginal);
                } else if (position == 7) {
                    Effects.applyEffect7(ivOriginal);
                } else if (position == 8) {
                    Effects.applyEffect21(ivOriginal);
                } else if (position == 9) {
                    Effects.applyEffect9(ivOriginal);
                } else if (position == 10) {
                    Effects.applyEffect10(ivOriginal);
                } else if (position == 11) {
                    Effects.applyEffect20(ivOriginal);
                } else if (position == 12) {
                    Effects.applyEffect12(ivOriginal);
                } else if (position == 13) {
                    Effects.applyEffect19(ivOriginal);
                } else if (position == 14) {
                    Effects.applyEffect14(ivOriginal);
                } else if (position == 15) {
                    Effects.applyEffect15(ivOriginal);
                } else if (position == 16) {
                    Effects.applyEffect16(ivOriginal);
                } else if (position == 17) {
                    Effects.applyEffect17(ivOriginal);
                } else if (position == 18) {
                    Effects.applyEffect18(ivOriginal);
                }
            }
        });
    }

    /**
     * Fills frameList, binds it to hlv_frame, and on a tap highlights that entry and puts its
     * drawable into ivFrame, replacing the starting frame.
     */
    private void setFrameList() {
        setArraylistForFrame();
        frameAdapter = new OverlayAdapter(this, frameList);
        hlv_frame.setAdapter(frameAdapter);

        hlv_frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                frameAdapter.selectedPosition(position);
                frameAdapter.notifyDataSetChanged();
                ivFrame.setImageResource(frameList.get(position));

            }
        });

    }

    /**
     * Same pattern as setFrameList, but a tap sets ivOverlay, whose alpha seek_overlay controls.
     */
    private void setOverlay() {
        setArraylistForOverlay();
        overlayAdapter = new OverlayAdapter(this, overlayList);
        hlv_overlay.setAdapter(overlayAdapter);

        hlv_overlay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                overlayAdapter.selectedPosition(position);
                overlayAdapter.notifyDataSetChanged();
                ivOverlay.setImageResource(overlayList.get(position));
            }
        });

    }

    /**
     * Every tap creates a new StickerView, so the same sticker can be added many times and each
     * copy is tracked on its own.
     */
    private void setSticker() {
        setArraylistForSticker();
        stickerAdapter = new StickerAdapter(this, stickerList);
        hlv_sticker.setAdapter(stickerAdapter);

        hlv_sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final StickerView sticker = new StickerView(ImageEditingActivity.this);
                stickerId = stickerList.get(position);
                sticker.setImageResource(stickerId);
                // Each sticker gets its own listener: delete drops it from mStickers and
                // frmSticker, edit moves the edit state to it, and top reorders mStickers.
                sticker.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        mStickers.remove(sticker);
                        frmSticker.removeView(sticker);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        mCurrentView.setInEdit(false);
                        mCurrentView = stickerView;
                        mCurrentView.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView stickerView) {
                        // A sticker that is already last in mStickers is left where it is.
                        int position = mStickers.indexOf(stickerView);
                        if (position == mStickers.size() - 1) {
                            return;
                        } else {
                            // Removing by index returns the sticker, and adding at size() appends
                            // it, so it ends up at the end of the list.
                            StickerView stickerTemp = (StickerView) mStickers.remove(position);
                            mStickers.add(mStickers.size(), stickerTemp);
                        }
                    }
                });

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                sticker.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                // The sticker fills frmSticker, centred, and joins mStickers before it is made the
                // current edit.
                frmSticker.addView(sticker, lp);
                mStickers.add(sticker);
                setCurrentEdit(sticker);
                touchListener.removeBorder();
            }
        });
    }

    /**
     * If no ad has finished loading yet, nothing is shown and saving goes on without one.
     */
    private void showAdmobIntrestitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded())
            mInterstitialAd.show();
    }

    /**
     * Creates a new Facebook interstitial each time. Because this activity is its listener,
     * onAdLoaded shows it as soon as it arrives.
     */
    private void showFbFullAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQ_GALLERY:
                    // The Uri is resolved to a file path, decoded into the static bitmap for later
                    // use, and shown through Glide.
                    imagepath = getAbsoluteFilePath(this, data.getData());
                    bitmap = BitmapFactory.decodeFile(imagepath);
                    Glide.with((Activity) this).load(imagepath).into(ivOriginal);
                    // Redraws the effect thumbnails after the photo changes.
                    imageAdapter.notifyDataSetChanged();
                    break;

                case REQUEDT_CODE_ADD_TEXT:

                    // Builds a text sticker from the static AddTextActivity.textBitmap, adds it to
                    // frmSticker and mStickers, and makes it the current edit.
                    final StickerView sticker = new StickerView(this);
                    sticker.setBitmap(AddTextActivity.textBitmap);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    frmSticker.addView(sticker, lp);
                    mStickers.add(sticker);

                    sticker.setInEdit(true);
                    setCurrentEditForText(sticker);
                    touchListener.removeBorder();
                    sticker.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            mStickers.remove(sticker);
                            frmSticker.removeView(sticker);
                        }

                        @Override
                        public void onEdit(StickerView stickerView) {
                            mCurrentView.setInEdit(false);
                            mCurrentView = stickerView;
                            mCurrentView.setInEdit(true);
                        }

                        @Override
                        public void onTop(StickerView stickerView) {
                            // Same reorder rule as for image stickers: a sticker already last in
                            // mStickers is left alone.
                            int position = mStickers.indexOf(stickerView);
                            if (position == mStickers.size() - 1) {
                                return;
                            } else {
                                StickerView stickerTemp = (StickerView) mStickers.remove(position);
                                mStickers.add(mStickers.size(), stickerTemp);
                            }
                        }
                    });


            }
        }
    }

    @Override
    public void onClick(View view) {

        // Most tool cases follow one sequence: clear the sticker border, reset and open the bottom
        // area, show their own panel, then recolour the tools and tint themselves blue.
        switch (view.getId()) {
            case R.id.icBack:
                // Back returns RESULT_OK to the caller and closes this screen.
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.icSave:
                touchListener.removeBorder();
                // Stops any slide-in that is still running before the bar is hidden, so that
                // mainFrame is captured without the panel.
                llBottom.clearAnimation();
                llBottom.setVisibility(View.GONE);
                create_Save_Image();
                break;

            case R.id.llSticker:
                touchListener.removeBorder();
                openAnimaion();
                llSubSticker.setVisibility(View.VISIBLE);
                flagForSticker = false;
                setColorForAll();
                ivsti.setColorFilter(getResources().getColor(R.color.blue));
                tvsti.setTextColor(getResources().getColor(R.color.blue));
                break;

            case R.id.llEffect:
                touchListener.removeBorder();
                openAnimaion();
                hlv_effect.setVisibility(View.VISIBLE);
                setColorForAll();
                iveffect.setColorFilter(getResources().getColor(R.color.blue));
                tveffect.setTextColor(getResources().getColor(R.color.blue));
                break;

            case R.id.llText:
                touchListener.removeBorder();
                // Text is entered on a separate screen. Its result comes back under
                // REQUEDT_CODE_ADD_TEXT and becomes a sticker.
                llBottom.setVisibility(View.GONE);
                startActivityForResult(new Intent(this, AddTextActivity.class), REQUEDT_CODE_ADD_TEXT);
                setColorForAll();
                ivtext.setColorFilter(getResources().getColor(R.color.blue));
                tvtext.setTextColor(getResources().getColor(R.color.blue));
                break;

            case R.id.llBrightness:
                touchListener.removeBorder();
                openAnimaion();
                llSubBrightness.setVisibility(View.VISIBLE);
                setColorForAll();
                ivbright.setColorFilter(getResources().getColor(R.color.blue));
                tvbright.setTextColor(getResources().getColor(R.color.blue));
                break;

            case R.id.llOverlay:
                openAnimaion();
                llSubOverlay.setVisibility(View.VISIBLE);
                setColorForAll();
                ivover.setColorFilter(getResources().getColor(R.color.blue));
                tvover.setTextColor(getResources().getColor(R.color.blue));
                break;

            case R.id.llGallery:
                touchListener.removeBorder();
                openAnimaion();
                // With storage access granted, the picker opens at once. Otherwise, on API 23 and
                // later the permission is requested at runtime and the picker opens from
                // onRequestPermissionsResult. Below API 23 it is granted at install time, so the
                // picker opens directly.
                if (ContextCompat.checkSelfPermission(ImageEditingActivity.this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openGallery();

                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
                    } else {
                        openGallery();
                    }
                }
                setColorForAll();
                ivgal.setColorFilter(getResources().getColor(R.color.blue));
                tvgal.setTextColor(getResources().getColor(R.color.blue));
                break;

            case R.id.llFrame:
                touchListener.removeBorder();
                openAnimaion();
                llSubFrame.setVisibility(View.VISIBLE);
                setColorForAll();
                ivframe.setColorFilter(getResources().getColor(R.color.blue));
                tvframe.setTextColor(getResources().getColor(R.color.blue));
                break;

            case R.id.llOpacity:
                touchListener.removeBorder();
                openAnimaion();
                llSubOpacity.setVisibility(View.VISIBLE);
                setColorForAll();
                ivopacity.setColorFilter(getResources().getColor(R.color.blue));
                tvopacity.setTextColor(getResources().getColor(R.color.blue));
                break;

        }

    }

    /**
     * The layout must be set before bindView looks up views, and getImageData must fill the static
     * bitmap before bindView displays it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        // Both ads start loading before the image is decoded, so they load while the screen is set
        // up.
        showFbFullAd();
        initAdmobInterstitial(this);
        loadAdmobInterstitial();
        getImageData();
        bindView();
        addListeners();

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    /**
     * Shows the Facebook interstitial as soon as it loads, which can happen while the user is
     * already editing.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only MY_REQUEST_CODE is handled. An interrupted request arrives with empty grantResults,
        // matches neither branch and does nothing.
        switch (requestCode) {
            case MY_REQUEST_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, pick a photo
                    openGallery();

                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    // A denial asks for the permission again straight away, unless the user chose
                    // not to be asked again.
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_REQUEST_CODE);

                }

                break;
        }
    }
}
