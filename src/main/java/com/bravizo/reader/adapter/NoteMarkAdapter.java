/*
 * Binds each TxtIndex entry to a list_mark_item row showing its trimmed content, painting one
 * chosen row gray and every other row white. The highlighted position comes from the constructor
 * and can be replaced through setHighlightPosition. Because the position is read on every bind, a
 * change shows only as rows are rebound.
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
import com.bravizo.reader.model.db.TxtIndex;
import com.doc88reader.R;

import java.util.List;

public class NoteMarkAdapter extends BaseQuickAdapter<TxtIndex, BaseViewHolder> {
    private Context context;
    /**
     * Layout position of the row to shade gray; a negative value leaves every row white.
     */
    private int highlightPosition;

    public boolean isSelecter = false;

    public NoteMarkAdapter(Context context, List<TxtIndex> items, int highlightPosition) {
        super(R.layout.list_mark_item, items);
        this.context = context;
        this.highlightPosition = highlightPosition;
    }

    public void setIsSelecter(boolean isSelecter){
        this.isSelecter = isSelecter;
    }
    @Override
    protected void convert(BaseViewHolder helper, TxtIndex item) {
        View convertView = helper.convertView;
        // Without a view on the holder, a new row is inflated with no parent and filled instead.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_mark_item, null);
        }

        RelativeLayout markLayout = convertView.findViewById(R.id.mark_parent);
        // Each bind sets one of the two colors so a recycled row never keeps gray from an earlier
        // position. Example: highlightPosition 0 shades only the first row.
        if(highlightPosition>=0&&helper.getLayoutPosition()==highlightPosition){
            markLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.doc88_gray_ee));
        }else{
            markLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        }

        TextView nameView = convertView
                .findViewById(R.id.mark_name);

        // Surrounding whitespace is cut from the note text; if getContentValue returns null, trim
        // throws a NullPointerException.
        nameView.setText(item.getContentValue().trim());
    }

    /**
     * Stores the position only; rows already on screen keep their color until the adapter is
     * notified.
     */
    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
    }
}
