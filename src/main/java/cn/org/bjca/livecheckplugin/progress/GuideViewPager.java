package cn.org.bjca.livecheckplugin.progress;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * Pager of the live check guide pages, one page per action after the intro page.
 */
public final class GuideViewPager extends ViewPager {

    public GuideViewPager(Context context) {
        super(context);
    }
}
