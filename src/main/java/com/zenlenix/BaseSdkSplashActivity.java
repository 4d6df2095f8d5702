/*
 * Abstract full-screen splash activity that shows the drawables splash_img_0, splash_img_1 and so
 * on, one after another, each fading in and out. It then hands control to the subclass through
 * onSplashStop. onCreate passes the splash to the adapter through Extend when the adapter supports
 * SPLASH, and otherwise calls startSplash. onActivityResult also calls startSplash. startSplash
 * collects the resource ids into imageIds, builds the layout and plays from index 0. playSplash
 * then chains itself through each animation's end listener until the index passes the end of the
 * list. Subclasses supply the background colour and the stop action.
 */
package com.zenlenix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSdkSplashActivity
        extends Activity {
    /**
     * Set while one image is animating, so a second playSplash call made during that time does
     * nothing.
     */
    private boolean animating;
    private RelativeLayout container;
    /**
     * Drawable ids in display order; startSplash appends to this list and nothing in this class
     * clears it.
     */
    private List<Integer> imageIds;
    private ImageView imageView;

    public BaseSdkSplashActivity() {
        imageIds = new ArrayList<>();
    }

    /**
     * Builds an invisible full-screen container holding a full-size, centre-cropped image view and
     * sets it as the content view; startSplash repeats these steps inline.
     */
    private void initLayout() {
        container = new RelativeLayout(this);
        container.setBackgroundColor(getBackgroundColor());
        container.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(imageView, imageParams);
        setContentView(container, containerParams);
    }

    /**
     * Fade-in over 500 ms from time 0, then fade-out starting at 1500 ms for 500 ms, so each image
     * lasts 2000 ms. The false flag stops the set from sharing an interpolator, so the decelerate
     * and accelerate curves each stay in force.
     */
    private static Animation createAnimation() {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500L);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(1500L);
        fadeOut.setDuration(500L);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(fadeOut);
        return animationSet;
    }

    /**
     * Same layout as initLayout, followed by playback from the first image.
     */
    private void showSplash() {
        container = new RelativeLayout(this);
        container.setBackgroundColor(getBackgroundColor());
        container.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(imageView, imageParams);
        setContentView(container, containerParams);
        playSplash(0);
    }

    /**
     * An index at or past the list size ends the splash through onSplashStop. With two images,
     * indices 0 and 1 are animated, and the end of image 1 calls playSplash(2), which stops.
     */
    private void playSplash(final int index) {
        if (imageIds.size() <= index) {
            onSplashStop();
        } else {
            // Only the end listener clears animating, so playback advances only through that
            // listener chain.
            if (!animating) {
                animating = true;
                imageView.setImageResource(imageIds.get(index));
                AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
                fadeIn.setInterpolator(new DecelerateInterpolator());
                fadeIn.setDuration(500L);
                AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setStartOffset(1500L);
                fadeOut.setDuration(500L);
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(fadeIn);
                animationSet.addAnimation(fadeOut);
                animationSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The container is hidden between images and made visible again when the
                        // next animation starts.
                        container.setVisibility(View.INVISIBLE);
                        animating = false;
                        playSplash(index + 1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                // The fade-in starts from alpha 0, so making the container visible right after the
                // animation starts does not show the image at full opacity first.
                container.startAnimation(animationSet);
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    public abstract int getBackgroundColor();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity result, whatever its request or result code, starts the built-in
        // splash.
        super.onActivityResult(requestCode, resultCode, data);
        startSplash();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature has to run before any content is set, and content is set later, in
        // startSplash.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.d("BaseLib", "splashActivity onCreate");
        // When the adapter supports SPLASH, it runs the splash instead of this class, and
        // startSplash is not called here.
        if (Extend.getInstance().isFunctionSupported(FuncType.SPLASH))
            Extend.getInstance().callFunction(this, FuncType.SPLASH);
        else
            startSplash();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public abstract void onSplashStop();

    /**
     * If splash_img_0 is missing, onSplashStop runs at once. Otherwise the loop looks up
     * splash_img_0, splash_img_1 and so on until getIdentifier returns 0. For example, with img_0
     * and img_1 present, two ids are added, img_2 is missing, the layout is built and playback
     * starts at 0.
     */
    public void startSplash() {
        if (getResources().getIdentifier("splash_img_0", "drawable",
                getPackageName()) == 0) {
            onSplashStop();
        } else {
            // The loop has no upper bound and ends at the first missing name, so with img_0 and
            // img_2 only img_0 is shown.
            for (int i = 0; ; i++) {
                int resId = getResources().getIdentifier("splash_img_" + i,
                        "drawable", getPackageName());
                if (resId == 0) {
                    container = new RelativeLayout(this);
                    container.setBackgroundColor(getBackgroundColor());
                    container.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams containerParams =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                    imageView = new ImageView(this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    RelativeLayout.LayoutParams imageParams =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                    container.addView(imageView, imageParams);
                    setContentView(container, containerParams);
                    playSplash(0);
                    break;
                }
                imageIds.add(resId);
            }
        }
    }

    /**
     * Calls onSplashStop without cancelling an animation in progress, so the listener chain can
     * still reach onSplashStop later.
     */
    public void stopSplash() {
        onSplashStop();
    }
}
