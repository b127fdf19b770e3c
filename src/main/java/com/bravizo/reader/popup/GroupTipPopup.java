/*
 * Builds a text-action popup that shows either a lone delete card or a group card with copy, share
 * and an annotation entry. The annotation entry swaps the group card for an annotation panel with
 * four line styles, a delete button and a five-colour grid, and the back arrow swaps the two cards
 * again. The copy, share, style, delete and colour actions forward to the DialogStutas listener
 * registered through setOnDialogListener, checking it for null first. Dismissing the popup also
 * notifies that listener.
 */
package com.bravizo.reader.popup;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravizo.reader.adapter.PaintColorAdapter;
import com.bravizo.reader.model.PaintSettingsBean;
import com.doc88reader.R;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class GroupTipPopup extends BasePopupWindow {

    /**
     * Receives every forwarded action; it is null until setOnDialogListener is called, and until
     * then those clicks do nothing.
     */
    DialogStutas dialogStutas;
    /**
     * Assigned by onViewCreated; the constructor's findViewById calls need it set once
     * setContentView returns, or they throw NullPointerException.
     */
    private View contentView = null;
    private Context context;

    public GroupTipPopup(Context context, boolean isPostil, String color, boolean showPostilDelete, boolean isPointDelete){
        super(context);
        this.context = context;
        // The lookups below rely on onViewCreated having stored the layout by the time this
        // returns. The call has to stay after super(context), because the contentView = null
        // initializer runs after super returns and would wipe an earlier assignment.
        setContentView(createPopupById(R.layout.popup_tipview_group));
        View pointDeleteCv = contentView.findViewById(R.id.pointDeleteCv);
        View groupCv = contentView.findViewById(R.id.groupCv);
        View copyTv = contentView.findViewById(R.id.copyTv);
        View shareTv = contentView.findViewById(R.id.shareTv);
        View postilLl = contentView.findViewById(R.id.postilLl);
        View postilCv = contentView.findViewById(R.id.postilCv);
        View backIm = contentView.findViewById(R.id.backIm);
        View postilDelete = contentView.findViewById(R.id.postilDelete);
        View postilGL = contentView.findViewById(R.id.postilGL);
        View postilXH = contentView.findViewById(R.id.postilXH);
        View postilBL = contentView.findViewById(R.id.postilBL);
        View postilSC = contentView.findViewById(R.id.postilSC);
        RecyclerView colorRv = contentView.findViewById(R.id.colorRv);
        // Point-delete mode hides both the group card and the annotation panel and shows only the
        // delete card. The other branch leaves those two cards at their layout visibility.
        if (isPointDelete){
            groupCv.setVisibility(View.GONE);
            postilCv.setVisibility(View.GONE);
            pointDeleteCv.setVisibility(View.VISIBLE);
        }else{
            postilLl.setVisibility(isPostil ? View.VISIBLE : View.GONE);
            postilDelete.setVisibility(showPostilDelete ? View.VISIBLE : View.GONE);
            pointDeleteCv.setVisibility(View.GONE);
        }
        // Preselects the swatch whose hex equals color; null or any other value leaves all five
        // unselected.
        initColorList(colorRv, color);

        copyTv.setOnClickListener((v)->{
            if (dialogStutas != null){
                dialogStutas.copy();
            }
        });
        shareTv.setOnClickListener((v)->{
            if (dialogStutas != null){
                dialogStutas.share();
            }
        });
        // Only switches cards inside the same popup; nothing is sent to the listener.
        postilLl.setOnClickListener((v)->{
            groupCv.setVisibility(View.GONE);
            postilCv.setVisibility(View.VISIBLE);
        });
        backIm.setOnClickListener((v)->{
            groupCv.setVisibility(View.VISIBLE);
            postilCv.setVisibility(View.GONE);
        });
        // Each style button passes a fixed Chinese label: highlight, underline, wavy line and
        // strikethrough, in that order.
        postilGL.setOnClickListener((v)->{
            if (dialogStutas != null){
                dialogStutas.postil("高亮");
            }
        });
        postilXH.setOnClickListener((v)->{
            if (dialogStutas != null){
                dialogStutas.postil("下划线");
            }
        });
        postilBL.setOnClickListener((v)->{
            if (dialogStutas != null){
                dialogStutas.postil("波浪线");
            }
        });
        postilSC.setOnClickListener((v)->{
            if (dialogStutas != null){
                dialogStutas.postil("删除线");
            }
        });
        postilDelete.setOnClickListener((v)->{
            if (dialogStutas != null){
                dialogStutas.delete();
            }
        });
        // Both delete buttons route to the same delete callback, so the listener cannot tell them
        // apart.
        pointDeleteCv.setOnClickListener((v)->{
            if (dialogStutas != null){
                dialogStutas.delete();
            }
        });
    }

    @Override
    public void onViewCreated(View contentView) {
        this.contentView = contentView;
    }
    /**
     * The window closes first, then the listener's dismiss runs, if one is set.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dialogStutas != null){
            dialogStutas.dismiss();
        }
    }

    /**
     * Builds five swatches in fixed order and shows them in one row of a five-column grid.
     */
    private void initColorList(RecyclerView rv, String color) {
        List<PaintSettingsBean> colorList = new ArrayList<>();
        PaintSettingsBean bean1 = new PaintSettingsBean();
        bean1.setColor("#FFFF02");
        bean1.setSelect("#FFFF02".equals(color));
        PaintSettingsBean bean2 = new PaintSettingsBean();
        bean2.setColor("#4ED785");
        bean2.setSelect("#4ED785".equals(color));
        PaintSettingsBean bean3 = new PaintSettingsBean();
        bean3.setColor("#CD96FF");
        bean3.setSelect("#CD96FF".equals(color));
        PaintSettingsBean bean4 = new PaintSettingsBean();
        bean4.setColor("#FF8000");
        bean4.setSelect("#FF8000".equals(color));
        PaintSettingsBean bean5 = new PaintSettingsBean();
        bean5.setColor("#FF3029");
        bean5.setSelect("#FF3029".equals(color));
        colorList.add(bean1);
        colorList.add(bean2);
        colorList.add(bean3);
        colorList.add(bean4);
        colorList.add(bean5);

        PaintColorAdapter paintColorAdapter = new PaintColorAdapter(colorList);
        paintColorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Keeps a single selection: every swatch is cleared, the tapped one is marked, the
                // listener gets its hex (for example #4ED785 for position 1), and then the grid is
                // redrawn to show the new mark.
                for (int i = 0; i < colorList.size(); i++) {
                    PaintSettingsBean swatch = colorList.get(i);
                    swatch.setSelect(false);
                }
                colorList.get(position).setSelect(true);
                if (dialogStutas != null) {
                    dialogStutas.selectColor(colorList.get(position).getColor());
                }
                paintColorAdapter.notifyDataSetChanged();
            }
        });
        rv.setLayoutManager(new GridLayoutManager(context, 5,GridLayoutManager.VERTICAL, false));
        rv.setAdapter(paintColorAdapter);
    }

    /**
     * Returns this so the call can be chained onto the constructor; calling it again replaces the
     * previous listener.
     */
    public GroupTipPopup setOnDialogListener(DialogStutas dialogStutas) {
        this.dialogStutas = dialogStutas;
        return this;
    }

    /**
     * Callbacks for the popup's actions; postil receives the style label and selectColor the
     * chosen hex string.
     */
    public interface DialogStutas{
        void dismiss();
        void copy();
        void share();
        void postil(String postilType);
        void delete();
        void selectColor(String color);
    }

}
