/*
 * Builds a vertical layout with a GridView that takes all spare height and a footer below it that
 * starts hidden. A caller may pass its own footer; otherwise a small spinner and a loading message
 * are created. The grid and footer are public fields for callers to fill and show.
 */
package com.sybeno.PDKangfu.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PageGridView extends LinearLayout{
    public static final String TAG = "ListViewWithPage";
    public GridView gridview;
    public LinearLayout footerView;

    public PageGridView(Context context,LinearLayout reffooterView){
        super(context);
        init(reffooterView);
    }

    private void init(LinearLayout reffooterView) {
        gridview = new GridView(this.getContext());
        this.setOrientation(VERTICAL);
        this.addView(gridview);
        // A height of 0 with weight 1 makes the grid fill whatever height the footer leaves.
        LayoutParams plst = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        gridview.setLayoutParams(plst);

        if (reffooterView != null) {
            footerView = reffooterView;
        } else {
            footerView = new LinearLayout(getContext());
            ProgressBar pb = new ProgressBar(getContext());
            pb.setLayoutParams(new RelativeLayout.LayoutParams(40, 40));
            TextView tvMessage = new TextView(getContext());
            tvMessage.setText("正在加载数据。。。");
            tvMessage.setTextSize(13f);
            footerView.addView(pb);
            footerView.addView(tvMessage);
        }

        footerView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        this.addView(footerView);
        // The footer's layout params are set only after addView creates them; a passed footer that
        // already has a parent makes addView throw.
        footerView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        footerView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        footerView.setVisibility(View.GONE);
    }
}
