package com.zenlenix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
    private boolean animating;
    private RelativeLayout container;
    private List<Integer> imageIds;
    private ImageView imageView;

    public BaseSdkSplashActivity() {
        imageIds = new ArrayList<>();
    }

    private void initLayout() {
        container = new RelativeLayout(this);
        container.setBackgroundColor(getBackgroundColor());
        container.setVisibility(4);
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-1, -1);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(-1, -1);
        container.addView(imageView, layoutparams1);
        setContentView(container, layoutparams);
    }

    private static Animation createAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(500L);
        AlphaAnimation aplhaanimation = new AlphaAnimation(1.0F, 0.0F);
        aplhaanimation.setInterpolator(new AccelerateInterpolator());
        aplhaanimation.setStartOffset(1500L);
        aplhaanimation.setDuration(500L);
        AnimationSet animationset = new AnimationSet(false);
        animationset.addAnimation(animation);
        animationset.addAnimation(aplhaanimation);
        return animationset;
    }

    private void showSplash() {
        container = new RelativeLayout(this);
        container.setBackgroundColor(getBackgroundColor());
        container.setVisibility(4);
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-1, -1);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(-1, -1);
        container.addView(imageView, layoutparams1);
        setContentView(container, layoutparams);
        playSplash(0);
    }

    private void playSplash(final int index) {
        if (imageIds.size() <= index) {
            onSplashStop();
        } else {
            if (!animating) {
                animating = true;
                imageView.setImageResource(imageIds.get(index));
                AlphaAnimation animation1 = new AlphaAnimation(0.0F, 1.0F);
                animation1.setInterpolator(new DecelerateInterpolator());
                animation1.setDuration(500L);
                AlphaAnimation animation2 = new AlphaAnimation(1.0F, 0.0F);
                animation2.setInterpolator(new AccelerateInterpolator());
                animation2.setStartOffset(1500L);
                animation2.setDuration(500L);
                AnimationSet animation3 = new AnimationSet(false);
                animation3.addAnimation(animation1);
                animation3.addAnimation(animation2);
                animation3.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        container.setVisibility(4);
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
                container.startAnimation(animation3);
                container.setVisibility(0);
            }
        }
    }

    public abstract int getBackgroundColor();

    @Override
    protected void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
        startSplash();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        Log.d("BaseLib", "splashActivity onCreate");
        if (Extend.getInstance().isFunctionSupported(120))
            Extend.getInstance().callFunction(this, 120);
        else
            startSplash();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public abstract void onSplashStop();

    public void startSplash() {
        if (getResources().getIdentifier("splash_img_0", "drawable",
                getPackageName()) == 0) {
            onSplashStop();
        } else {
            for (int i = 0; ; i++) {
                int j = getResources().getIdentifier("splash_img_" + i,
                        "drawable", getPackageName());
                if (j == 0) {
                    container = new RelativeLayout(this);
                    container.setBackgroundColor(getBackgroundColor());
                    container.setVisibility(4);
                    android.widget.RelativeLayout.LayoutParams layoutparams =
                            new android.widget.RelativeLayout.LayoutParams(-1,
                                    -1);
                    imageView = new ImageView(this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    android.widget.RelativeLayout.LayoutParams layoutparams1 =
                            new android.widget.RelativeLayout.LayoutParams(-1,
                                    -1);
                    container.addView(imageView, layoutparams1);
                    setContentView(container, layoutparams);
                    playSplash(0);
                    break;
                }
                imageIds.add(Integer.valueOf(j));
            }
        }
    }

    public void stopSplash() {
        onSplashStop();
    }
}
