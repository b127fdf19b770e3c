/*
 * Shows a full-width, focusable bottom task menu with optional download, print-image and cancel
 * entries. The constructor inflates the layout, looks up views, sizes the window and wires outside
 * taps, download and cancel; setupPrintAction later reveals and wires print. dismiss closes the
 * window and calls the optional dismiss listener with a null view, while dismissPopup closes
 * without notifying it.
 */
package com.bravizo.reader.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bravizo.doc88lib.BaseActivity;
import com.bravizo.doc88lib.util.ToastUtil;
import com.bravizo.reader.core.ReaderHost;
import com.doc88reader.R;

public class ReaderMoreTaskMenuPopup extends PopupWindow {
    private View rootView;
    /**
     * Cast to ReaderHost when print is tapped, so the activity must implement that interface if
     * setupPrintAction is used.
     */
    private Context host;
    private View cancelView;
    private View downloadView;
    private View printImageView;
    private View.OnClickListener dismissListener;
    private View mainHoverView;
    private View cancelHoverView;

    /**
     * Defaults to a menu with the download entry hidden.
     */
    public ReaderMoreTaskMenuPopup(BaseActivity baseActivity) {
        this(baseActivity, false);
    }

    public ReaderMoreTaskMenuPopup(final BaseActivity baseActivity, boolean hasDownLoadAction) {
        super(baseActivity);
        host = baseActivity;
        LayoutInflater layoutInflater = (LayoutInflater) baseActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.popup_reader_more_task_menu,
                null);
        // Views must be found before the listeners below reference them.
        initViews();
        this.setContentView(rootView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.botto_popup_animation_style);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only an ACTION_UP above the board's top edge closes the menu, for example top 500 and
        // release at y 300; every touch on the root is consumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = rootView.findViewById(R.id.popup_more_board).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        if (dismissListener != null) {
                            dismissListener.onClick(v);
                        }
                        dismiss();
                    }
                }
                return true;
            }
        });



        // 修改是否显示下载按钮
        if (hasDownLoadAction) {
            // Tapping download shows a fixed Chinese toast saying the server is not responding and
            // to try later, then closes the menu; no download is started.
            downloadView.setVisibility(View.VISIBLE);
            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(baseActivity, "服务器无响应，请稍后再试！");
                    dismiss();
                }
            });
        } else {
            downloadView.setVisibility(View.GONE);
        }

        // Notifies the listener with the cancel view, then closes through dismiss.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null) {
                    dismissListener.onClick(v);
                }
                dismiss();
            }
        });

    }

    private void initViews() {
        downloadView = rootView.findViewById(R.id.popup_reader_more_menu_download);
        printImageView = rootView.findViewById(R.id.popup_txt_reader_more_menu_print_image);
        cancelView = rootView.findViewById(R.id.popup_reader_more_menu_cancel);
        mainHoverView = rootView.findViewById(R.id.popup_more_board_main_hover);
        cancelHoverView = rootView.findViewById(R.id.popup_reader_more_menu_cancel_hover);
    }

    public void setDismissListener(View.OnClickListener l) {
        dismissListener = l;
    }

    /**
     * Closes through PopupWindow's own dismiss, skipping the listener call made by the override
     * below.
     */
    public void dismissPopup() {
        super.dismiss();
    }
    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onClick(null);
        }
    }

    /**
     * Reveals the print-image entry; tapping it calls the host's startPrint and closes the menu.
     */
    public void setupPrintAction(final String pdfLocalPath) { //打印
        printImageView.setVisibility(View.VISIBLE);
        printImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReaderHost) host).startPrint(); //打印按钮事件
                dismiss();
            }
        });
    }

    /**
     * Hides only the print-image entry; no other view is shown in its place.
     */
    public void hidePrintOption() {
        printImageView.setVisibility(View.GONE);
    }
}
