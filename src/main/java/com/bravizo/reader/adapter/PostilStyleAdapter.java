/*
 * Shows one annotation style per PaintSettingsBean, each with a text label and icon picked from
 * its type string. The selected item also shows its background and a round color chip filled with
 * the bean's color. Clicks on that chip are registered as child clicks, so the host's child click
 * listener, not the row click, receives them.
 */
package com.bravizo.reader.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravizo.reader.model.PaintSettingsBean;
import com.doc88reader.R;

import java.util.List;

public class PostilStyleAdapter extends BaseQuickAdapter<PaintSettingsBean, BaseViewHolder> {
    public PostilStyleAdapter(List<PaintSettingsBean> data) {
        super(R.layout.adapter_postil, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PaintSettingsBean item) {
        View bgCV = helper.getView(R.id.bgCV);
        View roundLl = helper.getView(R.id.roundLl);
        CardView bgRound = helper.getView(R.id.bgRound);
        TextView textTv = helper.getView(R.id.textTv);
        ImageView image = helper.getView(R.id.image);
        // Registers roundLl with the adapter's child click listener; the chip is visible only on
        // the selected item, so only that one can be tapped.
        helper.addOnClickListener(R.id.roundLl);
        bgCV.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
        // Both views follow the selection flag together, so unselected rows hide the background
        // and the color chip.
        roundLl.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
        bgRound.setCardBackgroundColor(Color.parseColor(item.getColor()));
        // Each case sets a Chinese label for the style (strikeout, underline, highlight, pen,
        // squiggly) and its icon. Any other type leaves the text and image unchanged, and a null
        // type throws.
        switch (item.getType()) {
            case "strikeout":
                textTv.setText("删除线");
                Glide.with(mContext).load(R.mipmap.ic_sc).into(image);
                break;
            case "underline":
                textTv.setText("下划线");
                Glide.with(mContext).load(R.mipmap.ic_xhx).into(image);
                break;
            case "highlight":
                textTv.setText("高亮");
                Glide.with(mContext).load(R.mipmap.ic_gl).into(image);
                break;
            case "shapePencil":
                textTv.setText("画笔");
                Glide.with(mContext).load(R.mipmap.ic_hb).into(image);
                break;
            case "squiggly":
                textTv.setText("波浪线");
                Glide.with(mContext).load(R.mipmap.ic_blx).into(image);
                break;
        }
    }
}
