/*
 * Hosts a fragment in a shared content layout: onCreate sets the layout, then passes the launching
 * Intent to the subclass's switchFragment, which picks a fragment and places it with
 * replaceFragment into the fragmentContent container.
 */
package com.king.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public abstract class ContentActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so the container view exists when the fragment transaction
        // executes.
        setContentView(R.layout.activity_content);
        switchFragment(getIntent());
    }

    protected abstract void switchFragment(Intent intent);

    @Deprecated
    public <T extends View> T findView(@IdRes int id) {
        return findViewById(id);
    }

    protected void replaceFragment(Fragment fragment) {
        replaceFragment(R.id.fragmentContent, fragment);
    }

    protected void replaceFragment(@IdRes int resId, Fragment fragment) {
        // Replace removes any fragment already in that container before adding this one, and
        // commit schedules the transaction rather than running it at once.
        getSupportFragmentManager().beginTransaction()
                .replace(resId, fragment)
                .commit();
    }

}
