/*
 * Shows up to four doctor entries in a row built from a list of UserInfo, delivered either by a
 * broadcast or by a direct call to doLoadView. doLoadView hands the list to the background
 * handler, and handleBackgroundMessage builds each item view off the UI thread. Clearing the
 * container, loading each avatar and attaching each item are all posted to the UI handler, in that
 * order. Tapping an item opens the doctor detail screen with that doctor's user id and the
 * studioId from the last doLoadView call. Load start, success, no-data and failure states are
 * reported to the base fragment as empty UI messages.
 */
package com.sybeno.PDKangfu.ui.fragment.r2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseWorkerFragment;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityDoctorInfo;

import java.util.List;

/**
 * 医生列表
 */
public class FargmentSomeDoctor extends BaseWorkerFragment implements View.OnClickListener {
    /**
     * Container for the item views; set in onCreateView and then emptied and refilled on each
     * load.
     */
    LinearLayout div_doctor;
    /**
     * Read in onClick and replaced on every doLoadView call, including with null.
     */
    String studioId = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Puts the base fragment into its loading state until the background load reports success,
        // no data or failure.
        sendEmptyUiMessage(R.id.BaseWorkerFragment_load_start);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
        // Registering the action name is what lets handleBroadcast below receive the load
        // broadcast.
        actions.add(Actions.ActionEnum.ACTION_FargmentSomeDoctor_FragmentMain_LOAD_DATA.name());
    }


    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent.getAction().equals(Actions.ActionEnum.ACTION_FargmentSomeDoctor_FragmentMain_LOAD_DATA.name())) {
            // The broadcast path passes a null studioId, so taps after a broadcast load send a
            // null studioId to the detail screen.
            doLoadView(intent.getSerializableExtra("datas"), null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent ignores the root layout params in the XML.
        View v = inflater.inflate(R.layout.fargment_some_doctor, null);
        div_doctor = (LinearLayout) v.findViewById(R.id.div_doctor);
        return v;
    }

    /**
     * 加载医生列表信息
     */
    public void doLoadView(Object datas, String studioId) {
        Message msg = obtainBackgroundMessage();
        msg.obj = datas;
        msg.what = R.id.FargmentSomeDoctor_load_data;
        // Stored here so onClick can read it later, after the list has been rendered.
        this.studioId = studioId;
        sendBackgroundMessage(msg);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.FargmentSomeDoctor_load_data:
                try {
                    // Unchecked cast: a non-List payload throws ClassCastException, and the catch
                    // below turns that into the failure state. A null or empty list gives the
                    // no-data state instead.
                    List<UserInfo> doctors = (List<UserInfo>) msg.obj;
                    if (doctors != null && doctors.size() > 0) {
                        // Posted before any addView post, so the UI handler clears old items first
                        // and the new ones are never removed.
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                div_doctor.removeAllViews();
                            }
                        });
                        for (int i = 0; i < doctors.size(); i++) {
                            // Stops at index 4, so at most four doctors (indexes 0 to 3) are
                            // shown, however long the list is.
                            if (i > 3) break;
                            //添加子项
                            View view = getActivity().getLayoutInflater().inflate(R.layout.item_doctor_fragment_main, null);
                            // With three or more doctors, each item gets weight 1 and the items
                            // share the row width evenly. With one or two, they keep their natural
                            // width.
                            if (doctors.size() > 2) {
                                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                            } else {
                                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            }
                            final ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                            TextView txt_name = (TextView) view.findViewById(R.id.txt_name);

                            // Final so the posted Runnable can capture it.
                            final UserInfo e = doctors.get(i);
                            mUiHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // Avatar requested at 140 by 140, with the app logo as the
                                    // placeholder.
                                    BaseGlide.image(FargmentSomeDoctor.this, iv_icon, e.getHeadUrl(), true, 140, 140, R.mipmap.ic_logo3);
                                }
                            });

                            // Falls back to the user name when the real name is null or empty. A
                            // realname of "" with a userName of "u1" shows "u1".
                            txt_name.setText(e.getRealname() != null && !e.getRealname().isEmpty() ? e.getRealname() : e.getUserName());
                            // The tag carries the user id that onClick sends as the "id" extra.
                            view.setTag(e.getUserId());
                            // Every item shares this id so that onClick's switch recognises any of
                            // them.
                            view.setId(R.id.FargmentSomeDoctor_doctor_item);
                            view.setOnClickListener(this);
                            final View temp = view;
                            mUiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    div_doctor.addView(temp);
                                }
                            });

                        }
                        // Sent after all item posts have been queued.
                        sendEmptyUiMessage(R.id.BaseWorkerFragment_Load_success);
                    } else {
                        sendEmptyUiMessage(R.id.BaseWorkerFragment_load_no_data);
                    }
                } catch (Exception ex) {
                    // Any exception during the build gives the failure state, even though items
                    // already posted may still be attached.
                    sendEmptyUiMessage(R.id.BaseWorkerFragment_load_fiald);
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.FargmentSomeDoctor_doctor_item:
                Intent it = new Intent(getActivity(), ActivityDoctorInfo.class);
                // The tag set during the build holds the doctor's user id.
                it.putExtra("id", v.getTag().toString());
                it.putExtra("studioId", studioId);
                startActivity(it);
                break;
        }
    }
}
