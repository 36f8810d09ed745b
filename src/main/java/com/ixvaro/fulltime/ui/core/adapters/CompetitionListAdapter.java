/*
 * Binds a list of Competition objects to card-style list rows, each showing the competition's
 * large image and name. The inherited base class gets the item count, the row view and the text
 * for the no-items case through three overridden hooks. Rows are reused: a view holder that caches
 * the card's child views is stored in each row's tag. getContentView first makes sure that holder
 * exists, then fills it from the competition at that position.
 */
package com.ixvaro.fulltime.ui.core.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.ui.generic.NoContentBaseAdapter;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;

import java.util.List;

public class CompetitionListAdapter extends NoContentBaseAdapter {

    /**
     * Must be non-null, since getContentCount calls size() on it directly; the constructor keeps
     * the caller's reference rather than a copy.
     */
    private List<Competition> mItems;

    public CompetitionListAdapter(List<Competition> competitions) {
        super();

        this.mItems = competitions;
    }

    @Override
    protected String noItemsMessage() {
        return FullTimeApp.getResString(R.string.competition_list_no_competitions);
    }

    @Override
    protected View getContentView(int position, View convertView, ViewGroup parent) {
        // convertView may be replaced by a freshly inflated card, so the reassigned variable is
        // what must be returned.
        convertView = inflateCompetitionView(position, convertView);

        setupCell(position, (CompetitionViewHolder) convertView.getTag());
        setupStyle((CompetitionViewHolder) convertView.getTag());

        return convertView;
    }

    @Override
    protected int getContentCount() {
        return mItems.size();
    }

    public Competition getCompetition(int position) {
        return mItems.get(position);
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The competition's identifier serves as the row id.
        return getCompetition(position).identifier;
    }

    private View inflateCompetitionView(int position, View convertView) {
        // A recycled view that carries no holder tag is replaced by a new inflation, so the holder
        // casts in getContentView have a CompetitionViewHolder to read.
        if (convertView == null || convertView.getTag() == null) {
            LayoutInflater inflater = LayoutInflater.from(FullTimeApp.instance());
            // Inflated with a null parent from the application context rather than from the
            // parent's context.
            convertView = inflater.inflate(R.layout.list_item_competition_card, null);
            convertView.setTag(new CompetitionViewHolder(convertView));
        }

        return convertView;
    }

    private void setupCell(int position, CompetitionViewHolder viewHolder) {
        Competition competition = getCompetition(position);

        viewHolder.competitionImage.setImageUrl(competition.getBigImageURL(),
                FullTimeApp.instance().getImageLoader());
        viewHolder.competitionName.setText(competition.name);
    }

    private void setupStyle(CompetitionViewHolder viewHolder) {

    }

    /**
     * Caches the card's child views, looked up once per inflation, so rebinding a reused row
     * avoids repeated findViewById calls.
     */
    private class CompetitionViewHolder {

        FrameLayout frame;
        AnimatedNetworkImage competitionImage;
        ExtendedTextView competitionName;
        ImageView background;

        private CompetitionViewHolder(View convertView) {
            frame = (FrameLayout) convertView.findViewById(R.id.ft_competition_card_frame);
            competitionImage =
                    (AnimatedNetworkImage) convertView.findViewById(R.id.ft_competition_card_image);
            competitionName =
                    (ExtendedTextView) convertView.findViewById(R.id.ft_competition_card_name);
            background = (ImageView) convertView.findViewById(R.id.ft_competition_card_background);
        }
    }
}
