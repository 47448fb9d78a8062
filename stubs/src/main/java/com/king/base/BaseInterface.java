// Replacement for KingBase (com.king.base), not served here: only what this project calls.
package com.king.base;

// The three setup steps a screen provides; BaseActivity.onCreate runs them in this order.
public interface BaseInterface {
    void initUI();

    void initData();

    void addListeners();
}
