/*
 * Makes the library edit text show its content in plain form from the start when built with
 * attributes: it sets the parent's private passwordVisible flag to true by reflection and removes
 * the transformation method, keeping the cursor where it was.
 */
package com.fennevex.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;

import java.lang.reflect.Field;

public class LMaterialEditText  extends MaterialEditText {
    /**
     * Skips handlePasswordInputVisibility, so instances built in code keep the parent's default
     * display.
     */
    public LMaterialEditText(Context context) {
        super(context);
    }

    public LMaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        handlePasswordInputVisibility();
    }

    public LMaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handlePasswordInputVisibility();
    }

    private void handlePasswordInputVisibility(){

        try {
            // If the library has no field of this name, the exception is printed and the
            // plain-text steps below still run.
            Field passwordVisibility = MaterialEditText.class.getDeclaredField("passwordVisible");
            boolean access = passwordVisibility.isAccessible();
            passwordVisibility.setAccessible(true);
            passwordVisibility.set(this, true);
            passwordVisibility.setAccessible(access);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        //保存EditText的光标位置
        int start = getSelectionStart();
        int end = getSelectionEnd();
        //去掉密码转换，以明文显示
        setTransformationMethod(null);
        //恢复设置前的光标位置
        setSelection(start, end);
        invalidate();

    }
}
