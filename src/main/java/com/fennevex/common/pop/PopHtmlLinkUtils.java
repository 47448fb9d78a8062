/*
 * Turns an HTML string into styled text whose links report their href to a callback instead of
 * opening it. Html.fromHtml parses the markup, the result is copied into a mutable builder, and
 * each link span is swapped for a clickable one.
 */
package com.fennevex.common.pop;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

public class PopHtmlLinkUtils {

    public interface OnContentClickListener {
        void onClickContent(String str);
    }


    /**
     * 使用网页链接
     */
    public static CharSequence getStringWithClickListener(String as, final OnContentClickListener onHtmlClickListener) {
        Spanned htmlText = Html.fromHtml(as);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(htmlText);
        int end = htmlText.length();
        URLSpan[] urls = strBuilder.getSpans(0, end, URLSpan.class);
        // Each ClickableSpan takes the URLSpan's exact range and flags, then the URLSpan is
        // removed so only the callback handles the tap; with a null listener the link text stays
        // but taps do nothing.
        for (final URLSpan urlSpan : urls) {
            int start = strBuilder.getSpanStart(urlSpan);
            int end1 = strBuilder.getSpanEnd(urlSpan);
            int flag = strBuilder.getSpanFlags(urlSpan);
            ClickableSpan myClickableSpan = new ClickableSpan() {
                public void onClick(View widget) {
                    if (onHtmlClickListener != null) {
                        onHtmlClickListener.onClickContent(urlSpan.getURL());
                    }
                }
            };
            strBuilder.setSpan(myClickableSpan, start, end1, flag);
            strBuilder.removeSpan(urlSpan);
        }
        return strBuilder;
    }

}
