/*
 * Links are built by copying the current text into a SpannableStringBuilder, adding ClickableSpans
 * and setting the result back. The shared linkCount gives each text link its index, and the
 * setText override decides when that numbering restarts. Taps reach the spans through
 * LinkMovementMethod and go to whichever listener is set at the moment of the tap.
 */
package com.fennevex.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * TextView whose text can carry clickable parts. After setText(text):
 * setSpanLink(part, tag, underline, [bold,] color) makes the first occurrence of part a coloured
 * link that reports (view, part, link index, tag) to the text-link listener; addImageToFirst
 * puts a clickable image in front of the text that reports (view, itemId, first tag) to the
 * image-link listener.
 */
public class SpanTextView extends AppCompatTextView {

    public interface onTextLinkClickListener {
        void onTextLinkClick(View view, String clickText, int index, String tag);
    }

    public interface onImageLinkClickListener {
        void onImageLinkClick(View view, int itemId, String tag);
    }

    private onTextLinkClickListener textLinkClickListener;
    private onImageLinkClickListener imageLinkClickListener;
    /**
     * Index handed to the next text link; it is reset only when non-spanned text is set.
     */
    private int linkCount = 0;

    public SpanTextView(Context context) {
        this(context, null);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without LinkMovementMethod, ClickableSpans receive no taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        // Hides the coloured background that TextView paints behind a pressed link.
        setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Plain text set from outside starts a new set of links.
        if (!(text instanceof Spanned)) {
            // setSpanLink and addImageToFirst pass a SpannableStringBuilder, which is Spanned, so
            // their own updates keep counting. After setText("Terms and Privacy"), links on Terms
            // and Privacy get 0 and 1, and a new plain setText makes the next link 0 again.
            linkCount = 0;
        }
        super.setText(text, type);
    }

    public void setOnTextLinkClickListener(onTextLinkClickListener listener) {
        this.textLinkClickListener = listener;
    }

    public void setOnImageLinkClickListener(onImageLinkClickListener listener) {
        this.imageLinkClickListener = listener;
    }

    public void setSpanLink(String linkText, String tag, boolean underline, int color) {
        setSpanLink(linkText, tag, underline, false, color);
    }

    public void setSpanLink(final String linkText, final String tag, final boolean underline, final boolean bold, final int color) {
        if (linkText == null || linkText.isEmpty()) {
            return;
        }
        // Copying the text together with its spans keeps links added earlier.
        SpannableStringBuilder builder = new SpannableStringBuilder(getText());
        // Only the first occurrence is linked; calling again with the same text adds a second span
        // on that range and uses a new index.
        int start = builder.toString().indexOf(linkText);
        if (start < 0) {
            return;
        }
        // Captured per span, so each link keeps its index after linkCount moves on.
        final int index = linkCount++;
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (textLinkClickListener != null) {
                    textLinkClickListener.onTextLinkClick(widget, linkText, index, tag);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                paint.setColor(color);
                paint.setUnderlineText(underline);
                paint.setFakeBoldText(bold);
            }
        }, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
    }

    public void addImageToFirst(int drawableRes, final int itemId, final String... tags) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
        if (drawable == null) {
            return;
        }
        // The icon is a square 1.2 times the text size: 30 px text gives a 36 px icon.
        int size = Math.round(getTextSize() * 1.2f);
        drawable.setBounds(0, 0, size, size);
        final String tag = tags != null && tags.length > 0 ? tags[0] : "";
        SpannableStringBuilder builder = new SpannableStringBuilder(getText());
        // The object replacement character holds the image and the space separates it from the
        // text; earlier link ranges shift by 2 along with the inserted text.
        builder.insert(0, "\uFFFC ");
        // ALIGN_CENTER exists only from Android 10; older versions align the image to the bottom.
        int align = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? DynamicDrawableSpan.ALIGN_CENTER : DynamicDrawableSpan.ALIGN_BOTTOM;
        builder.setSpan(new ImageSpan(drawable, align), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (imageLinkClickListener != null) {
                    imageLinkClickListener.onImageLinkClick(widget, itemId, tag);
                }
            }

            // An empty override keeps the default link colour and underline off the image.
            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
            }
        }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
    }
}
