/*
 * Shows newspapers as grid cells, each with a name and a cover image loaded from the newspaper's
 * cover URL. Cells use the layout id given to the constructor and keep their child views in a
 * ViewHolder stored as the view tag.
 */
package com.ixvaro.fulltime.ui.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.model.tmpObjects.Newspaper;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;

import java.util.List;

public class NewspaperGridCoverAdapter extends ArrayAdapter<Newspaper> {

    /**
     * Layout inflated for each new cell; the same id is also passed to ArrayAdapter.
     */
    int mCellResourceId;

    public NewspaperGridCoverAdapter(Context context, int resource, List<Newspaper> objects) {
        super(context, resource, objects);
        mCellResourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view with no tag is inflated anew, because the code below casts the tag to
        // ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mCellResourceId, null);

            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);

            // Loader images are set once when the cell is created; recycled cells keep them, so
            // only the title and URL change per position.
            holder.cover.setDefaultImageResId(R.drawable.icon_news_loader);
            holder.cover.setErrorImageResId(R.drawable.icon_news_loader);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        Newspaper newspaper = getItem(position);

        viewHolder.title.setText(newspaper.getName());
        viewHolder.cover.setImageUrl(newspaper.getCoverUrl(), FullTimeApp.imageLoader());

        return convertView;
    }

    static class ViewHolder {
        NetworkImageView cover;
        ExtendedTextView title;

        /**
         * Finds both child views once, so getView does not search the view tree each time it binds
         * a cell.
         */
        ViewHolder(View convertView) {
            cover = (NetworkImageView) convertView.findViewById(R.id.grid_item_cover_image);
            title = (ExtendedTextView) convertView.findViewById(R.id.grid_item_cover_name);
        }

    }
}
