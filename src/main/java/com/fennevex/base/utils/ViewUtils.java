/*
 * Static helpers for placing and sizing views: detach a view from its parent, offset or centre a
 * child of a RelativeLayout, resize any view, measure text width, and strip spaces from an
 * EditText. Both RelativeLayout helpers call cleanParams first, so a new placement does not
 * combine with an earlier alignment rule.
 */
package com.fennevex.base.utils;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class ViewUtils {
    public static void removeSelfFromParent(View view) {
        if (view != null) {
            ViewParent viewParent = view.getParent();
            // Only a ViewGroup parent can remove children; a null view, or a parent of another
            // kind, is left unchanged.
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) viewParent;
                parent.removeView(view);
            }
        }
    }

    public static void setViewLayoutPoint(View view, int x, int y) {
        // The cast means view must sit in a RelativeLayout. Once the centring and edge rules are
        // cleared, x and y act as the left and top offsets from the parent.
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) view.getLayoutParams();
        cleanParams(layoutParams);
        layoutParams.setMargins(x, y, -1000, -1000);
        view.setLayoutParams(layoutParams);
    }

    public static void setViewLayoutParams(View view, int viewWidth, int viewHeight) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Skips setLayoutParams when nothing has changed, which avoids requesting another layout
        // pass.
        if (layoutParams.height != viewHeight || layoutParams.width != viewWidth) {
            layoutParams.width = viewWidth;
            layoutParams.height = viewHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    public static void cleanParams(RelativeLayout.LayoutParams relativeParams) {
        // Passing 0 as the subject removes each rule. Rules that anchor to sibling views, and
        // ALIGN_PARENT_LEFT, are not cleared here.
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT,0);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL,0);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL,0);
    }
    public static void setRelayoutCenterFrame(View view,float w,float h){
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) view.getLayoutParams();
        cleanParams(layoutParams);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The float values are truncated toward zero, so 120.9f becomes 120 pixels.
        layoutParams.width = (int) w;
        layoutParams.height = (int) h;
        view.setLayoutParams(layoutParams);
    }
    public static int getFontWidth(float fontSize,String str) {
        int width = 0;
        // Measures with a new Paint that uses the default typeface, so the width can differ from a
        // view drawn in another font. The result is truncated to an int.
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        width = (int) paint.measureText(str);
        return width;
    }
    public static void dislogBlank(EditText editText, CharSequence s, int start){
        // Removes every space by splitting on single spaces and joining the pieces, so "a b c"
        // becomes "abc", then moves the cursor to start. start must fit within the new, shorter
        // text. setText runs text watchers again, but that pass finds no space and returns.
        if (s.toString().contains(" ")) {
            String[] str = s.toString().split(" ");
            String str1 = "";
            for (int i = 0; i < str.length; i++) {
                str1 += str[i];
            }
            editText.setText(str1);
            editText.setSelection(start);
        }
    }
}
