// Replacement for KingBase (com.king.base), not served here: only what this project calls.
package com.king.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

// Runs initUI(), initData() and addListeners() inside onCreate, right after the framework's onCreate.
public abstract class BaseActivity extends AppCompatActivity implements BaseInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
        addListeners();
    }

    public Context getContext() {
        return this;
    }

    // This base shows no dialog of its own (the project never asks it to), so there is nothing
    // to close; dialogs the screens build themselves close on their own.
    public void dismissDialog() {
    }
}
