/*
 * Shows one image full screen and makes it pinch-zoomable through PhotoViewAttacher. The image is
 * fetched from the URL in the "imgURL" intent extra and replaces the loading indicator when it
 * arrives. A tap shows the done control only when the image is not zoomed, and any pan or zoom
 * hides it. Tapping done goes back. The attacher is created in onCreate and released in onDestroy.
 */
package com.ixvaro.fulltime.ui.core.activities;

import android.animation.LayoutTransition;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.utils.Measurement;
import com.ixvaro.fulltime.networking.requests.ImageFetchingService;
import com.ixvaro.fulltime.ui.generic.FullTimeActivity;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDisplayActivity extends FullTimeActivity {
    @Bind(R.id.image_view_done)
    ExtendedTextView doneView;
    @Bind(R.id.container_photo)
    FrameLayout theView;
    @Bind(R.id.loading_image)
    View loading;
    @Bind(R.id.photo_detail) ImageView mImageView;
    private PhotoViewAttacher mAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_view);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // Animates visibility changes of the container's children at once, over 200 ms.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        layoutTransition.setDuration(200);
        theView.setLayoutTransition(layoutTransition);
        if(getActionBar() != null) {
            getActionBar().setTitle(null);
        }

        // Needs mImageView to be bound already.
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setZoomable(true);
        mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Shows done only if it is hidden and the scale is at its minimum. Zoomed in with
                // done hidden, it stays hidden, and a visible done is hidden by any tap.
                if(doneView.getVisibility() == View.GONE && mAttacher.getScale() == mAttacher.getMinimumScale()) {
                    doneView.setVisibility(View.VISIBLE);
                }
                else {
                    doneView.setVisibility(View.GONE);
                }
            }
        });
        mAttacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                // Fires on every pan or zoom, so done never stays on screen while the image moves.
                doneView.setVisibility(View.GONE);
            }
        });

        String imgURL;
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("imgURL")) {
            imgURL = getIntent().getExtras().getString("imgURL");
        }
        else {
            // With no extras or no key, an empty URL is passed to fetch.
            imgURL = "";
        }

        DisplayMetrics metrics = Measurement.getScreenSize();
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        // The screen size goes in the out fields of the options handed to fetch with the URL.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = screenWidth;
        options.outHeight = screenHeight;
        options.inPurgeable = true;

        ImageFetchingService.fetch(imgURL, new ImageFetchingService.Listener() {
            @Override
            public void beforeRequest() {
            }

            @Override
            public void onImageReceived(Bitmap bmp) {
                mImageView.setImageBitmap(bmp);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.invalidate();
                // Hiding the loading view only on success leaves it showing after an error.
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                // Shows a toast only; the loading view stays visible.
                Toast.makeText(ImageDisplayActivity.this, "I AM ERROR", Toast.LENGTH_SHORT).show();
            }
        }, options);
    }

    @OnClick(R.id.image_view_done)
    void imageViewingDone() {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mAttacher is always set in onCreate, so it is non-null here.
        mAttacher.cleanup();
    }
}
