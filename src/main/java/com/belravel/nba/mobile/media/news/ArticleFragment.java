package com.belravel.nba.mobile.media.news;

import androidx.fragment.app.Fragment;

/**
 * An article's page.
 */
public class ArticleFragment extends Fragment {
    /** The size, in sp, that articles are set in; the app's settings card changes it. */
    public static int ARTICLE_TEXT_SIZE = 16;
}
