/*
 * Abstract base for the app's fragments. Each lifecycle callback it overrides calls the framework
 * method and logs the callback name under the tag the subclass returns from getLogTag. It keeps
 * the attached Context for subclasses and offers setClickableText, which colors one range of a
 * TextView's text and makes it tappable.
 */
package cn.gallemex.mcs.android.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.gallemex.mcs.android.bean.SpanBeen;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    protected Context context;


    /**
     * Tag used for every lifecycle log line below; each subclass decides its value.
     */
    public abstract String getLogTag();

    /**
     * 指定TextView的文本，对指定字段添加样式
     */
    protected void setClickableText(TextView textView, String content, SpanBeen spanBeen) {
        // Returns without touching the view when the view or spanBeen is null or the content is
        // empty.
        if (textView == null || StringUtils.isEmpty(content) || spanBeen == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        if (spanBeen.getClickableSpan() != null) {
            // Start and end come from spanBeen and must lie within content.
            // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the end position is also covered.
            builder.setSpan(spanBeen.getClickableSpan(), spanBeen.getStart(), spanBeen.getEnd(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (!StringUtils.isEmpty(spanBeen.getColor())) {
            final String color = spanBeen.getColor();
            // UnderlineSpan is subclassed only to recolor the range: updateDrawState sets the
            // parsed color and turns the underline off. The color string must be one
            // Color.parseColor accepts, such as #RRGGBB, or drawing throws.
            UnderlineSpan underlineSpan = new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor(color));
                    ds.setUnderlineText(false);
                }
            };
            builder.setSpan(underlineSpan, spanBeen.getStart(), spanBeen.getEnd(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // LinkMovementMethod is required for the ClickableSpan to receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.i(getLogTag(), " onActivityCreated()");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        LogUtils.i(getLogTag(), " onAttach()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(getLogTag(), " onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Logs before delegating. The default Fragment implementation returns null, so subclasses
        // that show a layout override this.
        LogUtils.i(getLogTag(), " onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(getLogTag(), " onDestroy()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i(getLogTag(), " onDestroyView()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.i(getLogTag(), " onDetach()");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(getLogTag(), " onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(getLogTag(), " onResume()");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.i(getLogTag(), " onSaveInstanceState()");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i(getLogTag(), " onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i(getLogTag(), " onStop()");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.i(getLogTag(), " onViewCreated()");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.i(getLogTag(), " onViewStateRestored()");
    }
}
