/*
 * Shows one shape option per PaintSettingsBean. A highlight background appears behind the selected
 * option, and the icon is chosen from the bean's type string. Icons load through Glide using the
 * adapter's own context.
 */
package com.bravizo.reader.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravizo.reader.model.PaintSettingsBean;
import com.doc88reader.R;

import java.util.List;

public class PaintShapeAdapter extends BaseQuickAdapter<PaintSettingsBean, BaseViewHolder> {
    public PaintShapeAdapter(List<PaintSettingsBean> data) {
        super(R.layout.adapter_paintsettings, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PaintSettingsBean item) {
        ImageView imageView = helper.getView(R.id.image);
        View bg = helper.getView(R.id.bgCV);
        // Only the selected shape shows its background; GONE drops it from layout on the others.
        bg.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
        // Switching on a String throws a NullPointerException when the type is null. A type
        // matching none of the five cases loads nothing, leaving the image view as it was.
        switch (item.getType()) {
            case "shapePencil":
                Glide.with(mContext).load(R.mipmap.icon_shape).into(imageView);
                break;
            case "circle":
                Glide.with(mContext).load(R.mipmap.icon_circle).into(imageView);
                break;
            case "square":
                Glide.with(mContext).load(R.mipmap.icon_square).into(imageView);
                break;
            case "line":
                Glide.with(mContext).load(R.mipmap.icon_line).into(imageView);
                break;
            case "indicate_line":
                Glide.with(mContext).load(R.mipmap.icon_indicateline).into(imageView);
                break;
        }
    }
}
