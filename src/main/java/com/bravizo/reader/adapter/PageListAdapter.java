/*
 * Backs a plain ListView of Bookmark rows. Rows are labeled by page number or, for text books, by
 * percent read with the saved content beneath. Long-pressing a row puts every row into selection
 * mode, where taps and the checkbox toggle membership in selectedItems. Outside that mode a tap
 * reports the zero-based page to the listener. The two constructors differ in who owns
 * selectedItems: the first uses the caller's list so the caller sees the picks, while the second
 * creates its own.
 */
package com.bravizo.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravizo.reader.model.db.Bookmark;
import com.doc88reader.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PageListAdapter extends BaseAdapter {
    private List<Bookmark> items;
    private List<Bookmark> selectedItems;
    private Context context;
    /**
     * Chooses the row label: percent read with content when true, page number otherwise.
     */
    private boolean isTxt = false;
    public boolean isSelecter = false;
    /**
     * Divisor for the read percentage; it stays 1 unless the text-book constructor sets it.
     */
    private int totalPages = 1;
    /**
     * Called directly from the click handlers, so it must not be null.
     */
    OnItemActionListener listener;

    int pageIndex;
    int pageStep = 1;

    /**
     * Selection mode toggles items in the caller's selectedItems.
     */
    public PageListAdapter(Context context, List<Bookmark> items, OnItemActionListener listener, List<Bookmark> selectedItems) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.selectedItems = selectedItems;
    }

    /**
     * Text-book form. Rows show a read percentage, so totalPages must be nonzero. Selection mode
     * keeps its items in a list of its own.
     */
    public PageListAdapter(Context context, List<Bookmark> items, OnItemActionListener listener, boolean isTxt, int totalPages) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.isTxt = isTxt;
        this.totalPages = totalPages;
        this.selectedItems = new ArrayList<>();
    }

    public void setIsSelecter(boolean isSelecter){
        this.isSelecter = isSelecter;
    }
    @Override
    public int getCount() {
        return (null == items) ? 0 : items.size();
    }

    // Null when there are no items.
    @Override
    public Object getItem(int position) {
        if (items != null && items.size() > 0) {
            // The position is not range-checked; an index past the end throws from List.get.
            return items.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // getCount returns 0 when items is null, so the list requests views only when items exist.
        final Bookmark item = items.get(position);
        final int page = items.get(position).getPage();
        // The holder keeps the three child views in the row's tag, so recycled rows skip the
        // lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_mark_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = convertView
                    .findViewById(R.id.mark_name);
            viewHolder.contentView = convertView
                    .findViewById(R.id.mark_content);
            viewHolder.checkedView = convertView.findViewById(R.id.mark_checked);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set again on every bind, because a recycled row must act on the item it
        // now shows, captured in the final locals above.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isSelecter = true;
                notifyDataSetChanged();
                listener.onSelectionModeStarted();
                // Returning false leaves the press unconsumed, so the click that follows on
                // release can still reach the click listener, which now sees selection mode on.
                return false;
            }
        });
        final ViewHolder finalViewHolder = viewHolder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSelecter){
                    // Membership relies on Bookmark equality through contains and remove. The icon
                    // is swapped directly, so the row updates without a full refresh.
                    if (selectedItems.contains(item)){
                        finalViewHolder.checkedView.setImageResource(R.mipmap.icon_check_box);
                        selectedItems.remove(item);
                    }else{
                        finalViewHolder.checkedView.setImageResource(R.mipmap.icon_check_box_checked);
                        selectedItems.add(item);
                    }
                }else{
                    listener.onPageClicked(page);
                }
            }
        });

        viewHolder.checkedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles exactly as a row tap does in selection mode, but without checking the
                // mode.
                if (selectedItems.contains(item)){
                    finalViewHolder.checkedView.setImageResource(R.mipmap.icon_check_box);
                    selectedItems.remove(item);
                }else{
                    finalViewHolder.checkedView.setImageResource(R.mipmap.icon_check_box_checked);
                    selectedItems.add(item);
                }
            }
        });

        // Restores the checkbox from selectedItems on each bind, so a recycled row shows its own
        // item's state. INVISIBLE keeps the checkbox's space, so the text does not shift when the
        // mode changes.
        if(isSelecter){
            if (selectedItems.contains(item)){
                viewHolder.checkedView.setImageResource(R.mipmap.icon_check_box_checked);
            }else{
                viewHolder.checkedView.setImageResource(R.mipmap.icon_check_box);
            }
            viewHolder.checkedView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.checkedView.setVisibility(View.INVISIBLE);
        }

        if (isTxt) {
            // The float cast makes the division fractional. Example: page 4 with 50 total pages
            // gives 5 * 100 / 50 = 10.0, formatted with two decimals as 10.00.
            float percent = (float) (items.get(position).getPage() + 1) * 100 / totalPages;
            DecimalFormat df = new DecimalFormat("0.00");
            viewHolder.nameView.setText("已读" + df.format(percent) + "％");
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.contentView.setText(items.get(position).getContentValue());
        } else {
            // Pages are stored zero-based, so page 0 is labeled as page 1.
            viewHolder.nameView.setText("第" + (items.get(position).getPage() + 1)
                    + "页");
        }

        return convertView;
    }
    /**
     * Lets the host react to a page tap outside selection mode and learn when a long press starts
     * selection.
     */
    public interface OnItemActionListener {
        void onPageClicked(int page);
        void onSelectionModeStarted();
    }

    class ViewHolder {
        TextView nameView;
        TextView contentView;
        ImageView checkedView;
    }
}
