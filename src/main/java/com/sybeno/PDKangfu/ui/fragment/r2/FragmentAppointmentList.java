/*
 * Shows the current user's appointments as a paged list. A delete tap parses a "type,orderid" tag
 * and opens a confirm dialog. Confirming runs DeleteTask, which deletes "active" orders or cancels
 * "paid" ones, then reloads the list and dismisses the dialog. type, orderid and alertDialog are
 * shared between the click handlers and the task.
 */
package com.sybeno.PDKangfu.ui.fragment.r2;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.AppintmentListModule;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.protocol.r2.TaskAppintmentList;
import com.sybeno.PDKangfu.protocol.r2.TaskScheduleDelete;
import com.sybeno.PDKangfu.ui.adapter.r2.AdapterAppointment;

import java.util.List;

/**
 * 我的预约
 */
public class FragmentAppointmentList extends BaseListFragment<AppintmentListModule> implements View.OnClickListener {

    /**
     * Raw tag text of the tapped delete button, not a list.
     */
    String list;
    String type;
    String orderid;
    /**
     * Kept so the cancel listener and DeleteTask can dismiss the dialog that is currently showing.
     */
    AlertDialog alertDialog;

    TextView tv_y;

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_appointment_list;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<AppintmentListModule> createAdapter() {
        return new AdapterAppointment(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        reLoadData();
    }

    @Override
    protected List<AppintmentListModule> loadDatas() {
        TaskAppintmentList task = new TaskAppintmentList();
        // Requires a logged-in user; the page index and size come from the base list fragment.
        BaseHttpResponse<AppintmentListModule> data = task.getList(UserManager.getUserInfo().getUserId(), getPageIndex(), PAGE_SIZE);
        return data.getList();
    }

    @Override
    protected void onListItemClick(AppintmentListModule appintmentListModule) {
        super.onListItemClick(appintmentListModule);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del_schedule:
                list = v.getTag().toString();
                // Splits at the first comma: "paid,42" gives type "paid" and orderid "42". A tag
                // with no comma makes indexOf return -1, and substring then throws.
                int i = list.indexOf(",");
                type = list.substring(0, i);
                orderid = list.substring(i + 1);
                showAlertDialog();
                break;
            // tv_y's listener is set to this fragment in showAlertDialog, so the confirm tap
            // arrives here.
            case R.id.tv_y:
                DeleteTask task = new DeleteTask();
                // The argument is not used by doInBackground.
                task.execute(1);
                break;
        }
    }

    private void showAlertDialog() {
        //获取屏幕的宽
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialogmessage, null);
        // Kept in a field, although it is only reached through onClick.
        tv_y = (TextView) view.findViewById(R.id.tv_y);
        TextView tv_n = (TextView) view.findViewById(R.id.tv_n);
        tv_y.setOnClickListener(this);
        tv_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
        // Applied after show, once the custom content is in place; on a 1080 px wide screen the
        // dialog is 930 px wide.
        alertDialog.getWindow().setLayout(width - 150, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    private class DeleteTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // For any type other than "active" or "paid" no request is made, but onPostExecute
            // still reloads and dismisses.
            if (type.equals("active")) {
                TaskScheduleDelete task = new TaskScheduleDelete();
                BaseHttpResponse<AppintmentListModule> data = task.delete(orderid);
                // A toast appears only on success; a failed request gives no message.
                if (data.isOk()) {
                    showToast("取消成功");
                }
            } else if (type.equals("paid")) {
                TaskScheduleDelete task1 = new TaskScheduleDelete();
                BaseHttpResponse<AppintmentListModule> data = task1.cancle(orderid);
                if (data.isOk()) {
                    showToast("取消成功");
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the UI thread after the request finishes, so the list reflects the
            // cancellation.
            reLoadData();
            alertDialog.dismiss();
        }
    }
}
