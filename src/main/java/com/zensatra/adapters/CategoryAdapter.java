/*
 * Binds a list of CategoryDetails to rows built from the list_item layout, one row per entry.
 * getView inflates a new row or reuses a recycled one and keeps its child views in a ViewHolder
 * stored as the view's tag. It then fills the description, title, id, code and image from the item
 * at that position.
 */
package com.zensatra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatra.gifshare.R;
import com.zensatra.utils.CategoryDetails;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
    /**
     * This is the caller's list itself, not a copy, so entries the caller adds or removes appear
     * once the widget next asks for the count and rows.
     */
    private ArrayList<CategoryDetails> CategoryItems;
    private Context context;

    private class ViewHolder {
        ImageView imageView;
        TextView txtDesc;
        TextView txtTitle;
        TextView txtcode;
        TextView txtid;
    }

    public CategoryAdapter(Context context, ArrayList<CategoryDetails> categoryImageItems) {
        this.context = context;
        this.CategoryItems = categoryImageItems;
    }

    public int getCount() {
        return this.CategoryItems.size();
    }

    public Object getItem(int position) {
        return this.CategoryItems.get(position);
    }

    /**
     * The id comes from indexOf, so it is the index of the first entry equal to the one at this
     * position; it matches the position only when there are no earlier equal entries.
     */
    public long getItemId(int position) {
        return this.CategoryItems.indexOf(getItem(position));
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row has no holder yet; the tag is attached just before returning, so a recycled
        // row always comes back with its holder.
        if (convertView == null) {
            itemView = inflater.inflate(R.layout.list_item, null);
            holder = new ViewHolder();
            holder.txtDesc = (TextView) itemView.findViewById(R.id.txtinfo);
            holder.txtTitle = (TextView) itemView.findViewById(R.id.txttitle);
            holder.imageView = (ImageView) itemView.findViewById(R.id.imgknot);
            holder.txtid = (TextView) itemView.findViewById(R.id.txtID);
            holder.txtcode = (TextView) itemView.findViewById(R.id.txtcode);

        } else {
            itemView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        CategoryDetails CategoryImageItem = (CategoryDetails) getItem(position);
        // Each field is set in its own try block, so an exception for one field skips only that
        // field and the others are still bound.
        try {
            holder.txtDesc.setText(CategoryImageItem.getCategory_Detail());
        } catch (Exception e) {
        }
        try {
            holder.txtTitle.setText(CategoryImageItem.getCategory_Name());
        } catch (Exception e) {
        }
        try {
            holder.txtid.setText("" + CategoryImageItem.getCategoryID());
        } catch (Exception e) {
        }
        try {
            holder.imageView.setImageResource(CategoryImageItem.getCategory_Image());
        } catch (Exception e) {
        }
        try {
            // The code field shows the same category id as txtid; concatenating with the empty
            // string makes it a String.
            holder.txtcode.setText("" + CategoryImageItem.getCategoryID());
        } catch (Exception e) {
        }

        itemView.setTag(holder);
        return itemView;
    }
}
