/*
 * Static helpers that build explicit intents for a target activity class, optionally add one
 * Serializable or Bundle extra, and start them from the given context. They also build a fade-in
 * animation for list items.
 */
package navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;

import java.io.Serializable;

/**
 * 界面跳转
 */
public class ActivityNavigator {

    public static void start(Context context, Class<?> cls) {
        context.startActivity(newIntent(context, cls));
    }

    public static void startWithExtra(Context context, Class<?> cls, String key, Serializable value) {
        Intent intent = newIntent(context, cls);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }

    public static void startWithBundle(Context context, Class<?> cls, String key, Bundle bundle) {
        Intent intent = newIntent(context, cls);
        // The bundle is nested under key, so the receiver reads it with getBundleExtra(key), not
        // from the top-level extras.
        intent.putExtra(key, bundle);
        context.startActivity(intent);
    }

    /**
     * 列表逐项淡入的动画
     */
    public static LayoutAnimationController createListAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        // Each child fades in over 300 ms, and a delay of 0.2 starts each next child 0.2 x 300 =
        // 60 ms after the previous one.
        animation.setDuration(300);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        controller.setDelay(0.2f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    private static Intent newIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // 非Activity的上下文需要新任务
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
