/*
 * Shows a full-width, focusable bottom menu from an inflated layout with print, screen-direction
 * and cancel entries. Print and direction only act once setupPrintAction wires them to the host's
 * ReaderHost methods, and each closes the menu afterwards. Closing goes through the overridden
 * dismiss, which notifies the optional dismiss listener and, when the host is a ReaderHost,
 * ActivityPopupUtil.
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
import com.bravizo.doc88lib.util.ActivityPopupUtil;
import com.bravizo.reader.core.ReaderHost;
import com.doc88reader.R;

public class ReaderMoreMenuPopup extends PopupWindow {
    private View rootView;
    /**
     * The activity given to the constructor. Click handlers cast it to ReaderHost, so it must
     * implement that interface before print or direction is tapped.
     */
    private Context host;
    private View printView;
    /**
     * Optional; dismiss calls it with a null view.
     */
    private View.OnClickListener dismissListener;
    private View printHolderView;
    private View changeDirectionView;
    private View cancelView;
    public ReaderMoreMenuPopup(BaseActivity baseActivity, boolean isPrintMenu) {
        super(baseActivity);
        host = baseActivity;
        LayoutInflater layoutInflater = (LayoutInflater) baseActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.popup_reader_more_commen_menu,
                null);
        // Must run after inflation and before the listeners below, which use the views it looks
        // up.
        initViews();
        this.setContentView(rootView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.botto_popup_animation_style);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Consumes every touch reaching the root. Only an ACTION_UP whose y lies above the board's
        // top closes the menu: with the board top at 600, a release at 420 dismisses and one at
        // 700 does not.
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
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void initViews() {
        printView = rootView.findViewById(R.id.popup_reader_more_menu_print);
        printHolderView = rootView.findViewById(R.id.popup_reader_more_menu_print_holder);
        changeDirectionView = rootView.findViewById(R.id.popup_reader_more_menu_change_screen_direction);
        cancelView = rootView.findViewById(R.id.popup_reader_more_menu_cancel);
    }

    public void setDismissListener(View.OnClickListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Makes print visible and wires both print and direction; until this is called, the direction
     * entry has no click handler.
     */
    public void setupPrintAction(final String printFilePath) { //打印
        printView.setVisibility(View.VISIBLE);
        printView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReaderHost) host).startPrint();
                dismiss();
            }
        });

        changeDirectionView.setOnClickListener(new View.OnClickListener() {  //切换方向
            @Override
            public void onClick(View v) {
                ((ReaderHost) host).changeScreenDirection();
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onClick(null);
        }
        // The instanceof guard lets a host that is not a ReaderHost close the menu without a
        // ClassCastException.
        if (host instanceof ReaderHost) {
            ActivityPopupUtil.onPopupDismissed((ReaderHost) host);
        }
    }

    /**
     * Hides the print entry and shows its holder view in its place.
     */
    public void hidePrintOption() {
        printView.setVisibility(View.GONE);
        printHolderView.setVisibility(View.VISIBLE);
    }
}
