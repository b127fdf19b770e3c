/*
 * Binds each OutlineItem to a list_mark_item row that shows its title field. One row is painted
 * gray and all others white. The caller fixes the highlighted position in the constructor and may
 * change it with setHighlightPosition. Because that value is compared on every bind, the new
 * highlight only shows after rows are rebound.
 */
package com.bravizo.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravizo.reader.core.OutlineItem;
import com.doc88reader.R;

import java.util.List;

public class OutlineAdapter extends BaseQuickAdapter<OutlineItem, BaseViewHolder> {
    private Context context;
    /**
     * Layout position of the gray row; negative means no row is shaded.
     */
    private int highlightPosition;

    public boolean isSelecter = false;

    public OutlineAdapter(Context context, List<OutlineItem> items, int highlightPosition) {
        super(R.layout.list_mark_item, items);
        this.context = context;
        this.highlightPosition = highlightPosition;
    }

    public void setIsSelecter(boolean isSelecter){
        this.isSelecter = isSelecter;
    }
    @Override
    protected void convert(BaseViewHolder helper, OutlineItem item) {
        View convertView = helper.convertView;
        // A missing holder view is replaced by a freshly inflated, parentless row that the rest of
        // the method fills.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_mark_item, null);
        }

        RelativeLayout markLayout = convertView.findViewById(R.id.mark_parent);
        // Setting a color in both branches keeps recycled rows from carrying stale gray. Example:
        // with highlightPosition 3, only layout position 3 turns gray.
        if(highlightPosition>=0&&helper.getLayoutPosition()==highlightPosition){
            markLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.doc88_gray_ee));
        }else{
            markLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        }

        TextView nameView = convertView
                .findViewById(R.id.mark_name);

        nameView.setText(item.title);
    }

    /**
     * Does not trigger a redraw; notify the adapter afterwards so visible rows pick up the change.
     */
    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
    }
}
