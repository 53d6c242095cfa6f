/*
 * Lists the days a studio can be booked between startday and endday, taking the studio and patient
 * details from the host activity's intent. A btn_treat tap reads the symptom text from the host
 * activity and takes the day from the button's tag. It then fetches that day's time slots in an
 * AsyncTask and shows them in a bottom dialog. A btn_schedule tap in that dialog opens the booking
 * message screen with every collected field, plus the day and slot joined as the booking date.
 * workday, title, et_symptom and list are set along the btn_treat path and read later by
 * showDialog and btn_schedule.
 */
package com.sybeno.PDKangfu.ui.fragment.r2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.entity.AppintmentModule;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.protocol.r2.TaskWorkdayList;
import com.sybeno.PDKangfu.ui.activity.r2.AppointmentMessageActivity;
import com.sybeno.PDKangfu.ui.activity.r2.AppointmentTreatActivity;
import com.sybeno.PDKangfu.ui.adapter.r2.AdapterSchedule;
import com.sybeno.PDKangfu.ui.adapter.r2.AdapterTreat;
import com.sybeno.PDKangfu.ui.dialog.AbsDialog;

import java.util.List;

/**
 * 预约门诊
 */
public class FragmentAppintmentTreat extends BaseListFragment<AppintmentModule> implements View.OnClickListener {
    /**
     * This and the other intent-backed fields are copied from the host activity's intent in
     * onViewCreated; any missing extra stays null.
     */
    String startday;
    String endday;
    String studioid;
    /**
     * First ten characters of the tapped day's tag, set on btn_treat and later prefixed to the
     * chosen slot.
     */
    String workday;
    String title;


    String studioName;
    /**
     * Captured when a day is tapped, not when a slot is chosen, so edits made after opening the
     * dialog are not sent.
     */
    String et_symptom;
    String age;
    String customername;
    String et_blockid;
    String et_photo;

    /**
     * Slots for the selected day; written by ShowTask in the background and read in showDialog on
     * the UI thread.
     */
    List<AppintmentModule> list;

    @Override
    protected int findLayoutId() {
        return R.layout.frament_appintment_treat;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<AppintmentModule> createAdapter() {
        // The fragment is handed to the adapter; onClick below expects btn_treat views tagged with
        // a day title string.
        return new AdapterTreat(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read from the activity's intent rather than fragment arguments, so the fragment depends
        // on how its host was started.
        studioid = getActivity().getIntent().getStringExtra("studioid");
        studioName = getActivity().getIntent().getStringExtra("studioName");
        startday = getActivity().getIntent().getStringExtra("startday");
        endday = getActivity().getIntent().getStringExtra("endday");
        age = getActivity().getIntent().getStringExtra("age");
        customername = getActivity().getIntent().getStringExtra("customername");
        et_blockid = getActivity().getIntent().getStringExtra("et_blockid");
        et_photo = getActivity().getIntent().getStringExtra("et_photo");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the day list on every resume, including when returning from the booking screen.
        reLoadData();
    }

    @Override
    protected List<AppintmentModule> loadDatas() {
        TaskWorkdayList task = new TaskWorkdayList();
        BaseHttpResponse<AppintmentModule> data = task.getList(studioid, startday, endday);
        return data.getList();
    }

    @Override
    protected void onListItemClick(AppintmentModule appintmentModule) {
        super.onListItemClick(appintmentModule);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_schedule:
                // The slot tag is joined to workday with a space, so a workday of "D" and a tag of
                // "09:00" give the bookingdate "D 09:00".
                String bookingdate = v.getTag().toString();
                Intent intent = new Intent(mContext, AppointmentMessageActivity.class);
                intent.putExtra("customername", customername);
                intent.putExtra("age", age);
                intent.putExtra("et_photo", et_photo);
                intent.putExtra("studioid", studioid);
                intent.putExtra("studioName", studioName);
                intent.putExtra("et_symptom", et_symptom);
                intent.putExtra("bookingdate", workday + " " + bookingdate);
                intent.putExtra("et_blockid", et_blockid);
                startActivity(intent);
                break;
            case R.id.btn_treat:
                // Requires the host to be AppointmentTreatActivity; any other host throws
                // ClassCastException here.
                EditText et_symptom_ = (EditText) ((AppointmentTreatActivity) getActivity()).findViewById(R.id.et_symptom);
                et_symptom = et_symptom_.getText().toString();
                title = v.getTag().toString();
                // Requires a tag of at least ten characters, or substring throws
                // StringIndexOutOfBoundsException.
                workday = title.substring(0, 10);
                ShowTask task = new ShowTask();
                // The argument is not used by doInBackground.
                task.execute(1);

                break;
        }
    }

    private void showDialog() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_treatshow, null);
        TextView tv_treatshow = (TextView) view.findViewById(R.id.tv_treatshow);
        ListView treat_list = (ListView) view.findViewById(R.id.treat_list);
        AdapterSchedule adapterSchedule = new AdapterSchedule(mContext, this);
        adapterSchedule.addDatas(list);
        // Passes the selected day to the slot adapter alongside the fetched slots.
        adapterSchedule.today(workday);
        treat_list.setAdapter(adapterSchedule);
        tv_treatshow.setText(title);
        // The item_dialogshow content from createContentView is replaced after show by the slot
        // list view.
        AbsDialog absDialog = new AbsDialog(getActivity()) {

            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_dialogshow, null);
            }
        };
        // Full screen width with wrapped height; together with bottom gravity, the dialog sits
        // along the bottom edge.
        absDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        absDialog.show();
        absDialog.getWindow().setContentView(view);
        absDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * doInBackground does the network fetch off the UI thread, and onPostExecute then runs
     * showDialog on the UI thread.
     */
    private class ShowTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            TaskWorkdayList task = new TaskWorkdayList();
            BaseHttpResponse<AppintmentModule> data = task.getTimesList(studioid, workday);
            list = data.getList();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            showDialog();
        }
    }
}
