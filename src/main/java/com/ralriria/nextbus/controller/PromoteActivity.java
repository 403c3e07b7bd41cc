/*
 * Builds a swipeable intro from the promote_pages string array, one TextView page per string, and
 * drives it with a single button. The button steps forward until the last page, where it stops
 * advancing and calls e_2 instead. The static pageCount holds the page total, so the adapter size,
 * the button's branch and its label all agree on which page is last. The launch extras are read
 * once into the two flags before any page is shown.
 */
package com.ralriria.nextbus.controller;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.android.e_2;
import com.ralriria.nextbus.R;

import app.ui.listener.PromotePageListener;

/**
 * The first-run intro: a few pages, then the agreement dialog when the user has not agreed yet
 * (isNotAgree). From the settings (isFromSetting) it just closes at the end.
 */
public class PromoteActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance and outlives this screen; the 3 holds only until
     * onCreate overwrites it with the array length.
     */
    public static int pageCount = 3;
    public boolean needsConfirmation = false;
    public boolean skipRestart = false;
    public ViewPager pager;
    public Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote);
        needsConfirmation = getIntent().getBooleanExtra("isNotAgree", false);
        skipRestart = getIntent().getBooleanExtra("isFromSetting", false);
        final String[] pages = getResources().getStringArray(R.array.promote_pages);
        // For example, a five-string array makes pageCount 5, so the last index is 4.
        pageCount = pages.length;
        pager = findViewById(R.id.promote_pager);
        nextButton = findViewById(R.id.promote_next);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TextView page = (TextView) getLayoutInflater().inflate(R.layout.promote_page, container, false);
                page.setText(pages[position]);
                // The pager shows only views its adapter adds to the container; destroyItem
                // removes them again when pages drop out of range.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new PromotePageListener(this));
        nextButton.setOnClickListener(v -> {
            // With 3 pages, items 0 and 1 advance, and item 2 falls through to the else branch.
            if (pager.getCurrentItem() < pageCount - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                new e_2(this, 25).onLoadingChanged(false);
            }
        });
        // Sets the label for the starting page, since no page change has happened yet.
        onPageChanged(0);
    }

    public void onPageChanged(int position) {
        // Shows promote_start only on the last index, for example position 2 of 3 pages.
        nextButton.setText(position < pageCount - 1 ? R.string.promote_next : R.string.promote_start);
    }
}
