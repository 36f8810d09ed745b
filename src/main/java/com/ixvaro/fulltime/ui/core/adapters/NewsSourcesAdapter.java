/*
 * Turns a list of Article objects into list rows, one per article, in list order. Each new row
 * stores a ViewHolder in its tag, so a recycled row is filled again without looking its text views
 * up.
 */
package com.ixvaro.fulltime.ui.core.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.model.core.Article;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

import java.util.List;

/**
 * Related articles from other sources: each row shows the source name over the article title.
 */
public class NewsSourcesAdapter extends BaseAdapter {

    /**
     * Kept by reference; this adapter never calls notifyDataSetChanged, so a changed list shows up
     * only when the list view asks again.
     */
    private List<Article> mArticles;

    public NewsSourcesAdapter(List<Article> articles) {
        mArticles = articles;
    }

    @Override
    public int getCount() {
        return mArticles.size();
    }

    @Override
    public Object getItem(int position) {
        return mArticles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it stops matching an article once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflated with no parent, so the root layout params of the item layout are not
            // applied.
            convertView = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.list_item_news_source, null);
            holder = new ViewHolder();
            holder.source = (TextView) convertView.findViewById(R.id.news_source_name);
            holder.title = (TextView) convertView.findViewById(R.id.news_source_title);
            convertView.setTag(holder);
        } else {
            // Every convertView passed back here was made by the branch above, so its tag is
            // always a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }

        Article article = mArticles.get(position);
        holder.source.setText(article.sourceName);
        holder.title.setText(article.title);

        return convertView;
    }

    static class ViewHolder {
        TextView source;
        TextView title;
    }
}
