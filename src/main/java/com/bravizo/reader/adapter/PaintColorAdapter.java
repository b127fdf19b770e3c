/*
 * Shows one swatch per PaintSettingsBean, filled with the bean's color, with a check image only on
 * the selected bean.
 */
package com.bravizo.reader.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravizo.reader.model.PaintSettingsBean;
import com.doc88reader.R;

import java.util.List;

public class PaintColorAdapter extends BaseQuickAdapter<PaintSettingsBean, BaseViewHolder> {
    public PaintColorAdapter(List<PaintSettingsBean> data) {
        super(R.layout.adapter_paintcolor_settings2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PaintSettingsBean item) {
        CardView cardView = helper.getView(R.id.bgCV);
        ImageView image = helper.getView(R.id.image);
        // GONE removes the check from layout, so only the selected swatch shows it.
        image.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
        // Color.parseColor throws IllegalArgumentException if the stored color string is not in a
        // format it accepts.
        cardView.setCardBackgroundColor(Color.parseColor(item.getColor()));
    }
}
