/*
 * Feeds ShareListItems into a list widget, one inflated list_item_share row per item with a label
 * and an icon. Rows are recycled through a ViewHolder kept in the view's tag, and the list passed
 * in is used directly.
 */
package com.ixvaro.fulltime.helpers.Share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvaro.fulltime.R;

import java.util.List;

public class ShareAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    List<ShareListItem> items;
    Context context;

    public ShareAdapter(Context context, List<ShareListItem> items) {
        mInflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ShareListItem getShareItem(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getShareItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // New rows are inflated without a parent and look up their child views once; recycled rows
        // reuse the holder from their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_share, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.list_item_share_text);
            holder.logo = (ImageView) convertView.findViewById(R.id.list_item_share_image);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShareListItem item = getShareItem(position);

        // Items backed by a resolved activity use that app's label and icon from the package
        // manager, so a Messenger item found on the device shows its installed label. Items
        // without ResolveInfo, such as an injected Facebook entry, use the item's own name, icon
        // resource and optional background drawable.
        if(item.type == Utils.ListItemTypes.DEFAULT || item.info != null) {
            holder.name.setText(item.info.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
            holder.logo.setImageDrawable(item.info.activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
        }
        else {
            holder.name.setText(item.name);

            // A zero icon id clears the image so a recycled row does not keep an old icon.
            if(item.iconResID > 0) {
                holder.logo.setImageResource(item.iconResID);
            }
            else {
                holder.logo.setImageDrawable(null);
            }

            if(item.drawable != null) {
                holder.logo.setBackgroundDrawable(item.drawable);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView name;
        ImageView logo;
    }

}
