/*
 * Bottom-anchored action sheet for a moment or comment, with good, delete, report and cancel rows.
 * showMenu uses type to choose which of the good and delete rows are visible, sets the good label
 * from good, rebinds the three action rows to the given listener, and shows the popup over the
 * root view. Delete goes through a MomentDeleteDialog before onDelete, while good and report call
 * the listener at once. Each action closes the popup.
 */
package com.bellenix.xunai.function.square.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.njct.tcthl.R;

public class MomentPopupMenu extends PopupWindow implements View.OnClickListener {

    private Context context;

    private LinearLayout goodLayout;

    private LinearLayout deleteLayout;

    private LinearLayout reportLayout;

    private TextView cancelView;

    private TextView goodView;

    public MomentPopupMenu(Context context) {
        super(context);

        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_moment_select, null);
        // Width and height are MATCH_PARENT, so this background fills the window behind the menu
        // rows.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.bg_hint_window)));
        setContentView(view);

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

        goodLayout = view.findViewById(R.id.ll_set_good);
        deleteLayout = view.findViewById(R.id.ll_delete);
        reportLayout = view.findViewById(R.id.ll_report);
        cancelView = view.findViewById(R.id.tv_cancel);
        goodView = view.findViewById(R.id.tv_good);

        // These first handlers route to onClick, which acts only on cancel. showMenu later
        // replaces the listeners on the three action rows with lambdas, so only cancel keeps this
        // handler.
        goodLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    public interface MenuActionListener {
        void onGood();
        void onDelete();
        void onReport();
    }

    /**
     * Delegates with comment and good set to false, so delete keeps the dialog's default tip and
     * the good row, when shown, reads the set-good label.
     */
    public void show(View parent, int type, MenuActionListener listener) {
        showMenu(parent, type, false, false, listener);
    }

    public void showMenu(View parent, int type, boolean comment, boolean good, MenuActionListener listener) {
        // Type 1 shows only good, 2 only delete, 3 both, and any other value neither; report
        // visibility is not changed here.
        switch (type) {
            case 1:
                goodLayout.setVisibility(View.VISIBLE);
                goodView.setText(good ? context.getString(R.string.str_cancel_good_comment) : context.getString(R.string.str_set_good_comment));
                deleteLayout.setVisibility(View.GONE);
                break;
            case 2:
                goodLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                goodLayout.setVisibility(View.VISIBLE);
                goodView.setText(good ? context.getString(R.string.str_cancel_good_comment) : context.getString(R.string.str_set_good_comment));
                deleteLayout.setVisibility(View.VISIBLE);
                break;
            default:
                goodLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                break;
        }

        // Rebound on every call, so each tap reaches the listener passed to the latest showMenu.
        goodLayout.setOnClickListener(view -> handleGood(listener, view));
        deleteLayout.setOnClickListener(view -> showDeleteDialog(comment, listener, view));
        reportLayout.setOnClickListener(view -> handleReport(listener, view));

        showAtLocation(parent.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    private void handleReport(MenuActionListener listener, View view) {
        listener.onReport();
        dismiss();
    }

    /**
     * Each delete tap builds a new dialog; when comment is true the comment-deletion tip replaces
     * the layout's tip.
     */
    private void showDeleteDialog(boolean comment, MenuActionListener listener, View view) {
        MomentDeleteDialog deleteDlg = new MomentDeleteDialog(context);
        if(comment) {
            deleteDlg.setTips(context.getResources().getString(R.string.str_delete_comment));
        }
        deleteDlg.setConfirmListener(view1 -> handleDelete(listener, deleteDlg, view1));
    }

    /**
     * Runs the caller's delete first, then closes both the popup and the dialog, since the
     * dialog's confirm does not close it by itself.
     */
    private void handleDelete(MenuActionListener listener, MomentDeleteDialog deleteDlg, View view) {
        listener.onDelete();
        dismiss();
        deleteDlg.dismiss();
    }

    private void handleGood(MenuActionListener listener, View view) {
        listener.onGood();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        }
    }
}
