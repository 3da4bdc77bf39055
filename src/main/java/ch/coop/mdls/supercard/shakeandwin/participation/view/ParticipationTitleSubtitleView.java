/*
 * Wraps an existing RelativeLayout rather than being a view itself, caching its title and subtitle
 * text views by id; setData fills both and plays the pop_in animation on the title only.
 */
package ch.coop.mdls.supercard.shakeandwin.participation.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.coop.mdls.supercard.R;

public class ParticipationTitleSubtitleView {

    private final static String TAG = ParticipationTitleSubtitleView.class.getSimpleName();


    private RelativeLayout mLayout;
    private TextView mTitle;
    private TextView mSubtitle;


    public ParticipationTitleSubtitleView(RelativeLayout layout) {

        mLayout = layout;

        mTitle = (TextView)layout.findViewById(R.id.title);
        mSubtitle = (TextView)layout.findViewById(R.id.subtitle);
    }

    /**
     * Each call restarts the pop-in on the title; the layout must contain both ids, or the cached
     * views are null and this throws.
     */
    public void setData(String title, String subtitle) {

        mTitle.setText(title);

        Context context = mLayout.getContext();
        Animation titleAnimation = AnimationUtils.loadAnimation(context, R.anim.pop_in);

        mTitle.startAnimation(titleAnimation);

        mSubtitle.setText(subtitle);
    }
}
