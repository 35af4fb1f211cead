/*
 * A Lottie animation view that loops its animation endlessly at 1.3x speed, plays it while the
 * view is visible and cancels it whenever the view's visibility changes to anything else.
 */
package app.ui.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import app.StringDecoder;

public class LoadingAnimationView extends LottieAnimationView {

    public LoadingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 设置动画文件
        setAnimation(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));

        // 无限循环播放
        setRepeatCount(LottieDrawable.INFINITE);

        // 加速播放
        setSpeed(1.3f);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Both INVISIBLE and GONE fall to the else branch, so the animation never keeps running
        // while the view is off screen.
        if (visibility == View.VISIBLE) {
            playAnimation();
        } else {
            cancelAnimation();
        }
    }
}
