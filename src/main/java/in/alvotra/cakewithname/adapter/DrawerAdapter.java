/*
 * Adapts a list of DrawerItem for a ListView. The count and the items come straight from the list,
 * each row id is its position, and getView fills the icon and title of a drawer_list_item row.
 */
package in.alvotra.cakewithname.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import in.alvotra.cakewithname.R;
import in.alvotra.cakewithname.model.DrawerItem;

/**
 * Shows each drawer item's icon and title in the drawer_list_item row.
 */
public class DrawerAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so the count follows the list as it changes; the list view still needs
     * notifyDataSetChanged to redraw.
     */
    private ArrayList<DrawerItem> items;

    public DrawerAdapter(Context context, ArrayList<DrawerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is none to recycle. Both views are set on every call,
        // so a reused row never keeps another item's icon or title.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(items.get(position).getIcon());
        ((TextView) convertView.findViewById(R.id.title)).setText(items.get(position).getTitle());
        return convertView;
    }
}
