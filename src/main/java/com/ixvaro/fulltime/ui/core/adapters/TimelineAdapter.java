/*
 * Shows a paged timeline of article cards and asks a callback for the next page as the user nears
 * the end. Drawing a row near the bottom calls shouldLoadMoreCards with the current filter type,
 * identifier and next page number. The loading flag holds back further requests until
 * finishedLoadMoreElements stores the page, replacing the list for page 1 and appending otherwise.
 * Empty pages are counted so that repeated empty responses stop paging, and each card row reuses a
 * TimelineViewHolder kept in the view's tag.
 */
package com.ixvaro.fulltime.ui.core.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.utils.Colors;
import com.ixvaro.fulltime.model.core.Article;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.tmpObjects.ArticleLinkedObject;
import com.ixvaro.fulltime.ui.core.interfaces.FTTimelineAdapterCallbacks;
import com.ixvaro.fulltime.ui.generic.NoContentBaseAdapter;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.AnimatedMaskedNetworkImage;

import java.util.LinkedList;
import java.util.List;

public class TimelineAdapter extends NoContentBaseAdapter {
    /**
     * Last page stored; requests ask for mPage + 1, so the first request from a new adapter asks
     * for page 2.
     */
    public int mPage;
    private List<Card> mItems;
    private int timelineType;
    private long identifier;
    private FTTimelineAdapterCallbacks mAdapterCallbacks;
    private boolean loading;
    /**
     * Empty pages received in a row; a non-empty page resets it to 0, and above 4 no more pages
     * are requested.
     */
    private int successiveUpdatesWithoutItems;

    public int getSelectedType()
    {
        return this.timelineType;
    }

    public long getSelectedIdentifier()
    {
        return this.identifier;
    }

    public TimelineAdapter(FTTimelineAdapterCallbacks callbacks, int type, long identifier)
    {
        timelineType = type;
        this.identifier = identifier;
        mPage = 1;
        mItems = new LinkedList<>();
        mAdapterCallbacks = callbacks;
        // Starts in the loading state, so no row can request a page before the first result
        // arrives.
        setLoading(true);
        successiveUpdatesWithoutItems = 0;
    }

    public synchronized void setNewOverallFilter()
    {
        // Type 0 with identifier 0 acts as the overall filter.
        setFilter(0, 0);
    }

    /**
     * Changes only the filter used by later requests; items, page and counters stay as they were.
     */
    public synchronized void setFilter(int type, long identifier)
    {
        timelineType = type;
        this.identifier = identifier;
    }

    /**
     * Replaces the items with the given cards, or with none when null, without touching page,
     * loading or the empty-page counter.
     */
    public void setDummyElements(List<Card> dummyTimeline)
    {
        mItems = new LinkedList<>();
        if(dummyTimeline == null){
            dummyTimeline = new LinkedList<>();
        }
        this.mItems.addAll(dummyTimeline);
        this.notifyDataSetChanged();
    }

    public synchronized void finishedLoadMoreElements( List<Card> newItems, int newPage)
    {
        if(newItems == null){
            newItems = new LinkedList<>();
        }
        if(newItems.size() == 0){
            successiveUpdatesWithoutItems++;
        }
        else{
            successiveUpdatesWithoutItems = 0;
        }
        // Page 1 starts a fresh list; any other page is appended.
        if(newPage == 1){
            this.mItems = new LinkedList<>();
        }
        this.mItems.addAll(newItems);
        this.mPage = newPage;

        this.notifyDataSetChanged();
        this.setLoading(false);

        //an empty page triggers another load, up to a few times in a row
        if( successiveUpdatesWithoutItems <= 4 && newItems.size() == 0 ){
            // Passing 0 as the position means this repeat request fires only when the list holds
            // three or fewer cards; with more, it waits until a row near the end is drawn.
            loadMoreElements(newItems.size());
        }
    }

    @Override
    protected String noItemsMessage() {
        return FullTimeApp.getResString(R.string.timeline_no_items);
    }

    @Override
    protected int getContentCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    protected View getContentView(int position, View convertView, ViewGroup parent) {
        // Every row draw checks whether this row is close enough to the end to fetch the next
        // page.
        loadMoreElements(position);
        return getTimelineCell(position, convertView);
    }

    private synchronized void setLoading(boolean loading)
    {
        this.loading = loading;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public List<Card> getCards()
    {
        // Returns the adapter's own list rather than a copy, or a new empty list when there is
        // none.
        return mItems == null ? new LinkedList<Card>() : this.mItems;
    }

    public boolean isSameType(int timelineType, long identifier)
    {
        // True only when both the type and the identifier equal the current filter.
        return timelineType == this.timelineType && identifier == this.identifier;
    }

    private void loadMoreElements(int position) {
        if (shouldLoadMoreElements(position)) {
            this.setLoading(true);
            this.mAdapterCallbacks.shouldLoadMoreCards(timelineType, mPage + 1, this.identifier);
        }
    }

    private boolean shouldLoadMoreElements(int position) {
        // Loads the next page once a row within the last three is drawn. With 20 items, drawing
        // position 17 or later asks for more. The loading flag blocks a second request until
        // finishedLoadMoreElements runs, and five empty pages in a row stop paging.
        return !loading && successiveUpdatesWithoutItems <= 4 && (position >= this.mItems.size()-3);
    }

    private View getTimelineCell(int position, View convertView) {
        TimelineViewHolder holder;

        //ViewHolder recycling
        if (convertView == null || convertView.getTag() == null) {
            // A new view and holder are made when there is no view or no tag; otherwise the holder
            // stored in the tag is reused.
            convertView = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.list_item_timeline,null);

            holder = new TimelineViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TimelineViewHolder) convertView.getTag();
        }

        Card card = mItems.get(position);
        // Card types 1 and 2 both go through the same article setup.
        if(card.cardType == 1){
            setupHotTopicCell(card, holder);
        }
        else if(card.cardType == 2){
            setupRumour(card, holder);
        }

        return convertView;
    }

    private void setupHotTopicCell(Card card, TimelineViewHolder holder)
    {
        setupArticleWithCard(card, card.article, holder);
    }

    private void setupRumour(Card card, TimelineViewHolder holder)
    {
        setupArticleWithCard(card, card.article, holder);
    }

    private void setupArticleWithCard(Card card, Article article, TimelineViewHolder holder){
        ArticleLinkedObject mainObject = article.getArticleLinkedObject();
        holder.articleImage.setImageUrl(
                this.getImageUrl(article, card),
                FullTimeApp.instance().getImageLoader());

        // The background uses the article's main color, or text_third_dark when there is none.
        int bgColor = Colors.fromStringWithFallback(this.getColorForArticle(article), R.color.text_third_dark);
        holder.frame_bg.setBackgroundColor(bgColor);
        holder.setStyle(article.isRead, mainObject, card);

        // Timeline types 2 and 3, or an article without a linked object, hide the title and fix
        // the description at two lines. Other cases show the linked name and restore the layout's
        // own line limits saved in the holder.
        if(timelineType == 2 || timelineType == 3
                || mainObject == null) {
            holder.articleTitle.setVisibility(View.GONE);
            holder.articleDescription.setLines(2);
        }
        else{
            holder.articleTitle.setText(mainObject.getNameToDisplay());
            holder.articleTitle.setVisibility(View.VISIBLE);
            holder.articleDescription.setMinLines(holder.descriptionMinLines);
            holder.articleDescription.setMaxLines(holder.descriptionMaxLines);
        }

        holder.articleDescription.setText(article.title);
    }

    private String getImageUrl(Article article, Card card)
    {
        // The card's media URL wins, then the article's image link, else null.
        return card.mediaUrl != null ? card.mediaUrl :
                article.imageLink != null ? article.imageLink : null;
    }

    private String getColorForArticle(Article article)
    {
        return article != null && article.mainColor != null ? article.mainColor : null;
    }

    private class TimelineViewHolder {
        public AnimatedMaskedNetworkImage articleImage;
        public LinearLayout articleTitleBox;
        public TextView articleTitle;
        public TextView articleDescription;
        public View frame_bg;
        public ImageView articleImageMask;
        public ImageView top_badge;
        /**
         * Line limits read from the inflated layout, so they can be restored after setLines(2).
         */
        private int descriptionMinLines;
        private int descriptionMaxLines;

        private TimelineViewHolder(View holderView) {
            this.articleImage = (AnimatedMaskedNetworkImage) holderView.findViewById(R.id.ft_article_image);
            this.articleImageMask = (ImageView) holderView.findViewById(R.id.ft_article_image_mask);
            this.articleTitleBox = (LinearLayout) holderView.findViewById(R.id.list_item_timeline_article_label_box);
            this.articleTitle = (TextView) holderView.findViewById(R.id.list_item_timeline_article_title);
            this.articleDescription = (TextView) holderView.findViewById(R.id.list_item_timeline_article_description);
            this.descriptionMinLines = this.articleDescription.getMinLines();
            this.descriptionMaxLines = this.articleDescription.getMaxLines();
            this.frame_bg = holderView.findViewById(R.id.ft_frame_layout);
            this.top_badge = (ImageView) holderView.findViewById(R.id.top_news_badge);
        }

        /**
         * The title color and the top-story badge tint come from the linked object's color,
         * falling back to text_secondary_dark. Non-top cards make the badge INVISIBLE, which keeps
         * its space. Read articles get the text_third_dark description color and unread ones
         * text_primary_dark.
         */
        private void setStyle(boolean isArticleAlreadyRead, ArticleLinkedObject mainObject, Card card) {
            String color = mainObject != null ?  mainObject.color : null;
            int colorValue = Colors.fromStringWithFallback(color, R.color.text_secondary_dark);
            articleTitle.setTextColor(colorValue);

            if(card.isTopStory()){
                top_badge.setImageDrawable(Colors.recolorDrawable(R.drawable.icon_hotnews, colorValue));
                top_badge.setVisibility(View.VISIBLE);
            }
            else{
                top_badge.setImageResource(R.color.transparent);
                top_badge.setVisibility(View.INVISIBLE);
            }

            if (isArticleAlreadyRead) {
                articleDescription.setTextColor(Colors.fromResource(R.color.text_third_dark));
            } else {
                articleDescription.setTextColor(Colors.fromResource(R.color.text_primary_dark));
            }
        }
    }
}
